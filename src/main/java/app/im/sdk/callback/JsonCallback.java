/*
 * Receives a notification as a non-null type string plus a JSONObject that may be null.
 */
package app.im.sdk.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 通知所有消息的监听
 */
public interface JsonCallback {
    void onJsonResult(@NonNull String msgType, @Nullable JSONObject result);
}
