package tcpping.handshake;

import org.json.JSONException;
import org.json.JSONObject;

public class HandshakeResponse {

    public final String key;

    public HandshakeResponse(String key) {
        this.key = key;
    }

    /**
     * Only key is read. A missing key or bad JSON throws a RuntimeException, which propagates out
     * of TcpPingHandshake's success handler.
     */
    public static HandshakeResponse parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String key = object.getString("key");
            return new HandshakeResponse(key);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    @Override
    public String toString() {
        return "Response{" +
              "key='" + key + '\'' +
              '}';
    }
}
