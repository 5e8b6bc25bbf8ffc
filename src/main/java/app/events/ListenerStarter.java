package app.events;

import app.push2.ConnectionListener;

import s.a.c.u;
import s.a.c.v;

public final class ListenerStarter implements v {
    /**
     * Holds no state, so one shared instance serves every onReady broadcast.
     */
    public static final ListenerStarter INSTANCE = new ListenerStarter();

    private ListenerStarter() {}

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    /**
     * An item that is not a ConnectionListener fails the cast with ClassCastException.
     */
    @Override
    public final void accept(Object connectionListener) {
        ((ConnectionListener) connectionListener).onReady();
    }

}
