/*
 * Marks the start of an unsubscription for a given id and type; its toString prints type before
 * subscribeID, the reverse of the start event.
 */
package event;

import androidx.annotation.NonNull;

public class StartUnSubscribeEvent extends BaseSubscribeEvent {

    public StartUnSubscribeEvent(@NonNull String subId, @NonNull String type) {
        super(subId, type);
    }

    @NonNull
    @Override
    public String toString() {
        return "StartUnSubscribeEvent{" +
                "type='" + type + '\'' +
                ", subscribeID='" + subscribeID + '\'' +
                '}';
    }

}
