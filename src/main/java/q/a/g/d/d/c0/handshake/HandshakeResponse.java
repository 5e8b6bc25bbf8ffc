/*
 * Holds the session key read from a decoded handshake reply.
 */
package q.a.g.d.d.c0.handshake;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class HandshakeResponse {

    public final String key;

    public HandshakeResponse(String key) {
        this.key = key;
    }

    /**
     * Requires a string field "key". Bad JSON or a missing key surfaces as an unchecked
     * RuntimeException rather than a JSONException.
     */
    public static HandshakeResponse parse(String responseJsonString) {
        try {
            final JSONObject json = new JSONObject(responseJsonString);
            String key = json.getString("key");
            return new HandshakeResponse(key);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "Response{" +
                "key='" + key + '\'' +
                '}';
    }
}
