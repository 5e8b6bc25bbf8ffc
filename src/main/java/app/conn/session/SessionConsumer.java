package app.conn.session;

import app.sdk.comm.conn.session.link.ConnChannel;

public final class SessionConsumer implements s.a.c.v {
    public static final SessionConsumer INSTANCE = new SessionConsumer();

    private SessionConsumer() {
    }

    @Override
    public s.a.c.v a(s.a.c.v next) {
        return s.a.c.u.a(this, next);
    }

    @Override
    public final void accept(Object arg) {
        ConnectionManager.closeChannel((ConnChannel) arg);
    }
}
