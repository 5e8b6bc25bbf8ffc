/*
 * Forwards a session outcome to a SessionCallback: failure with a code, an optional cause and
 * optional JSON, or success with optional JSON. A null callback does nothing.
 */
package app.conn.session;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 会话回调分发工具类。
 */
public final class CallbackDispatcher {

    public static void dispatchError(@Nullable SessionCallback callback, int errorCode, @Nullable Throwable error, @Nullable JSONObject data) {
        if (callback != null) {
            callback.onFailure(errorCode, error, data);
        }
    }

    public static void dispatchSuccess(@Nullable SessionCallback callback, @Nullable JSONObject data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
