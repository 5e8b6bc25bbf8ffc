package event;

import f.b.l0;

/**
 * Marks the start of a subscribe and adds nothing to the base fields.
 */
public class StartSubscribeEvent extends BaseSubscribeEvent {

    public StartSubscribeEvent(@l0 String subId, @l0 String type) {
        super(subId, type);
    }

    @l0
    @Override
    public String toString() {
        return "StartSubscribeEvent{" +
                "subscribeID='" + subscribeID + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


}
