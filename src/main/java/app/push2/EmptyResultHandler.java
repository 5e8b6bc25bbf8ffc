/*
 * Static result handler that ignores code, message and payload; it backs ResultCallback.EMPTY.
 */
package app.push2;

import org.json.JSONObject;

public final class EmptyResultHandler {
    public static void onResult(int code, String message, JSONObject payload) {
        // 空实现
    }
}
