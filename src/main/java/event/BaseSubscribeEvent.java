package event;

import f.b.l0;

/**
 * Subscription id and type shared by the subscribe lifecycle events.
 */
public class BaseSubscribeEvent {
    public String subscribeID;
    public String type;

    public BaseSubscribeEvent(@l0 String subId, @l0 String type) {
        this.subscribeID = subId;
        this.type = type;
    }

}
