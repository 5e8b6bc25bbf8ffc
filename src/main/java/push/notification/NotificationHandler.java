/*
 * Handles a notification click. It parses the JSON message, reports the click, then asks each
 * callback registered with PushFacade whether it takes the notification; for each one that does,
 * it passes on the message's "link".
 */
package push.notification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import push.facade.PushFacade;
import push.facade.PushMessageCallback;
import app.push.report.PushReport;
import app.log.IkLog;

/**
 * <p>Info</p>
 * 通知消息处理
 */
public class NotificationHandler {
    public static final String TAG = "NotificationHandler";

    public static void handle(Context context, int channelType, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        IkLog.logDebug(TAG, String.format(Locale.US, "收到通知消息 channelType = %d, msg = %s", channelType, msg));

        JSONObject jsonObject = parseNotification(msg);
        // Unparseable input stops here, so no click is reported and no callback is asked.
        if (jsonObject == null) {
            return;
        }

        // The click is reported once per message, before any callback, even if none takes it.
        PushReport.reportClick(context, jsonObject, String.valueOf(channelType));

        List<PushMessageCallback> callbacks = PushFacade.getInstance().getCallbacks();

        for (PushMessageCallback callback : callbacks) {
            if (callback.shouldHandleNotification(context, channelType, jsonObject)) {
                String link = jsonObject.optString("link");
                // A missing link skips only this callback; the remaining callbacks are still
                // asked.
                if (TextUtils.isEmpty(link)) {
                     IkLog.logError(TAG, "收到通知类型消息 link is Empty");
                    continue;
                }
                callback.onNotificationClicked(context, channelType, link);
            }
        }
    }


    /**
     * Returns null on malformed JSON instead of throwing, so callers must check for null.
     */
    public static JSONObject parseNotification(@NonNull String msg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
             IkLog.logError(TAG, "收到通知消息解析失败~ " + Log.getStackTraceString(e));
        }
        return jsonObject;
    }


}
