/*
 * Marks the start of a subscription for a given id and type; it adds nothing but a toString
 * printing both fields.
 */
package event;

import androidx.annotation.NonNull;

public class StartSubscribeEvent extends BaseSubscribeEvent {

    public StartSubscribeEvent(@NonNull String subId, @NonNull String type) {
        super(subId, type);
    }

    @NonNull
    @Override
    public String toString() {
        return "StartSubscribeEvent{" +
                "subscribeID='" + subscribeID + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


}
