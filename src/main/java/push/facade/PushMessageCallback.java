package push.facade;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * onNotificationClicked follows only when shouldHandleNotification returns true and the payload
 * carries a non-empty link.
 */
public interface PushMessageCallback {

    /**
     * 收到透传类消息回调
     *
     * @param content 消息内容
     */
    void onPassThroughMessage(@NonNull Context context, int channelType, @NonNull JSONObject content);

    /**
     * 收到通知类消息回调
     *
     * @param content 消息内容
     * @return true 时会取出跳转链接并回调 onNotificationClicked
     */
    boolean shouldHandleNotification(@NonNull Context context, int channelType, @NonNull JSONObject content);

    /**
     * 收到消息跳转回调
     *
     * @param link 跳转链接
     */
    void onNotificationClicked(@NonNull Context context, int channelType, @NonNull String link);
}
