/*
 * Holds the subscription id and type that the start, unsubscribe and result events inherit.
 */
package event;

import androidx.annotation.NonNull;

public class BaseSubscribeEvent {
    public String subscribeID;
    public String type;

    public BaseSubscribeEvent(@NonNull String subId, @NonNull String type) {
        this.subscribeID = subId;
        this.type = type;
    }

}
