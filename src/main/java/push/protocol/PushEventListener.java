/*
 * Callback receiving a context, timestamp, integer state and message per event.
 */
package push.protocol;

import android.content.Context;

import androidx.annotation.NonNull;

public interface PushEventListener {

    void onEvent(@NonNull Context context, long currentTime, int state, @NonNull String message);

}
