package bus.json;

import f.b.l0;

import org.json.JSONObject;

/**
 * Receives each usable object, or one reason when none was found.
 */
public interface JsonCallback {
    void onObject(@l0 JSONObject objJson);

    void onError(@l0 String reason);
}
