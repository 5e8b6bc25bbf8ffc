package event;

import f.b.l0;

/**
 * Marks the start of an unsubscribe. Its toString puts type before subscribeID.
 */
public class StartUnSubscribeEvent extends BaseSubscribeEvent {

    public StartUnSubscribeEvent(@l0 String subId, @l0 String type) {
        super(subId, type);
    }

    @l0
    @Override
    public String toString() {
        return "StartUnSubscribeEvent{" +
                "type='" + type + '\'' +
                ", subscribeID='" + subscribeID + '\'' +
                '}';
    }

}
