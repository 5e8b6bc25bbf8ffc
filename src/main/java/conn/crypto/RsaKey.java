/*
 * Immutable holder of a numeric public id and a public key string, created directly or parsed from
 * JSON text.
 */
package conn.crypto;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class RsaKey {

    @NonNull
    public static RsaKey parse(@NonNull String payload) throws RuntimeException {
        // Needs an int "public_id" and a string "public_key". Malformed JSON, or a missing or
        // mistyped field, surfaces as a RuntimeException wrapping the JSONException.
        try {
            JSONObject jsonObject = new JSONObject(payload);
            int publicId = jsonObject.getInt("public_id");
            String publicKey = jsonObject.getString("public_key");
            return new RsaKey(publicId, publicKey);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }


    public RsaKey(int publicId, String publicKey) {
        this.publicId = publicId;
        this.publicKey = publicKey;
    }

    public final int publicId;
    public final String publicKey;

    @NonNull
    @Override
    public String toString() {
        return "RsaKey{" +
                "publicId=" + publicId +
                ", publicKey='" + publicKey + '\'' +
                '}';
    }
}
