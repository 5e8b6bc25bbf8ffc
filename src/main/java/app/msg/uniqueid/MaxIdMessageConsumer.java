package app.msg.uniqueid;

import conn.frame.Packet;

import s.a.c.u;
import s.a.c.v;

/**
 * Writes the received value, which must be a Long, as max-id into the target packet's header.
 */
public final class MaxIdMessageConsumer implements v {

    public final Packet target;

    public MaxIdMessageConsumer(Packet target) {
        this.target = target;
    }

    @Override
    public v a(v next) {
        return u.a(this, next);
    }

    @Override
    public final void accept(Object value) {
        UniqueHelper.setMaxId(target, (Long) value);
    }

}
