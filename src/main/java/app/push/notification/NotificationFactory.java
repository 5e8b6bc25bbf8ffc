/*
 * Contract for building a Notification from a Context and a NotificationPushModel; a null return,
 * which the annotation allows, means no notification for that message.
 */
package app.push.notification;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.model.NotificationPushModel;

public interface NotificationFactory {

    /**
     * 构建通知栏实例 {@link Notification}
     *
     * @param model 推送数据
     * @return 通知栏实例
     */
    @Nullable
    Notification buildNotification(@NonNull Context context, @NonNull NotificationPushModel model);

}
