/*
 * Receives each parsed JSON object, or a text reason when parsing fails.
 */
package bus.json;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface JsonCallback {
    void onObject(@NonNull JSONObject objJson);

    void onError(@NonNull String reason);
}
