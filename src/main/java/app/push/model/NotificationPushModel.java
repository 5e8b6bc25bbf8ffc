/*
 * Push message model for ordinary notifications: it is built from JSON through the shared
 * populateFrom, then adds the action string that the notification factory parses into the click
 * intent.
 */
package app.push.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 普通消息实体
 */
public class NotificationPushModel extends PushModel {
    /**
     * 点击跳转链接
     */
    public String action;

    public static final int TYPE_NOTIFICATION = 0;

    public NotificationPushModel() {
        // Preset so that populateFrom's fallback keeps 0 when the JSON carries no messageType.
        this.messageType = TYPE_NOTIFICATION;
    }

    public static NotificationPushModel fromJson(@NonNull JSONObject remoteMsg) {
        NotificationPushModel notificationPushModel = new NotificationPushModel();
        PushModel.populateFrom(notificationPushModel, remoteMsg);
        // Read after populateFrom; a missing action key leaves null, and
        // DefaultNotificationFactory then builds no notification for the message.
        notificationPushModel.action = remoteMsg.optString("action", null);
        return notificationPushModel;
    }

    @Override
    public String toString() {
        return "NotificationPushModel{" +
                "action='" + action + '\'' +
                ", ticker='" + ticker + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", subText='" + subText + '\'' +
                ", smallIcon=" + smallIcon +
                ", bigIcon='" + bigIcon + '\'' +
                ", notifyId=" + notifyId +
                ", channelId='" + channelId + '\'' +
                ", style=" + style +
                ", messageType=" + messageType +
                ", extras=" + extras +
                '}';
    }
}
