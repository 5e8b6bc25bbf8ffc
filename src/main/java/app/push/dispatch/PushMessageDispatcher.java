/*
 * Routes one server push JSON by its messageType. The configured parser builds a model, and the
 * app's callback receives it. Notification pushes are then turned into a system notification by
 * the configured factory and posted. The validate flag is passed to the parser and makes unknown
 * types throw; otherwise those types are dropped.
 */
package app.push.dispatch;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.PushConfig;
import app.push.model.CustomPushModel;
import app.push.model.NotificationPushModel;
import app.push.parser.ModelParser;

import org.json.JSONObject;

public class PushMessageDispatcher {

    @WorkerThread
    private void showNotification(@NonNull Context context, int notifyId, @Nullable Notification notification) {
        // A null from the factory means nothing is posted.
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with a notifyId that is already showing replaces that notification.
        manager.notify(notifyId, notification);
    }

    /**
     * 分发消息
     *
     * @param pushConfig 总体配置信息
     * @param remoteMsg  服务器下发的 JSON 数据
     * @throws IllegalStateException 开启校验且消息类型不支持时抛出
     */
    @WorkerThread
    public void dispatch(@NonNull PushConfig pushConfig, @NonNull JSONObject remoteMsg) {
        boolean debug = pushConfig.isValidate();
        ModelParser modelParser = pushConfig.getModelParser();
        // A message without messageType is handled as a notification push.
        int msgType = remoteMsg.optInt("messageType", NotificationPushModel.TYPE_NOTIFICATION);

        switch (msgType) {
            case NotificationPushModel.TYPE_NOTIFICATION: {
                // 普通推送
                NotificationPushModel pushModel = modelParser.parseModel(msgType, remoteMsg, debug);
                // A null model from the parser ends dispatch before the callback runs and before
                // any notification is built.
                if (pushModel == null) {
                    return;
                }
                PushConfig.PushCallback callback = pushConfig.getCallback();
                // The callback runs before the notification is built, and a missing callback does
                // not stop the notification from being shown.
                if (callback != null) {
                    // 给业务方透传消息
                    callback.onNotificationPush(pushModel);
                }
                // 展示通知栏消息
                Context context = pushConfig.getContext();
                Notification notification = pushConfig.getNotificationFactory().buildNotification(context, pushModel);
                showNotification(context, pushModel.notifyId, notification);

                break;
            }

            case CustomPushModel.TYPE_CUSTOM: {
                // 自定义推送
                CustomPushModel pushModel = modelParser.parseModel(msgType, remoteMsg, debug);
                if (pushModel == null) {
                    return;
                }
                PushConfig.PushCallback callback = pushConfig.getCallback();
                if (callback != null) {
                    // 给业务方透传消息
                    callback.onCustomPush(pushModel);
                }
                // Custom pushes never reach the notification factory.
                break;
            }

            default: {

                if (debug) {
                    // 开启校验时直接抛出异常
                    throw new IllegalStateException("不支持该推送消息类型,messageType=" + msgType);
                }

                break;
            }
        }
    }
}
