/*
 * Consumer adapter for Optional.ifPresent that stores the received Long as max-id in the wrapped
 * Packet's header via UniqueHelper.setMaxId.
 */
package app.msg.uniqueid;

import conn.frame.Packet;

import java.util.function.Consumer;

public final class MaxIdMessageConsumer implements Consumer {

    public final Packet target;

    public MaxIdMessageConsumer(Packet target) {
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        UniqueHelper.setMaxId(target, (Long) value);
    }

}
