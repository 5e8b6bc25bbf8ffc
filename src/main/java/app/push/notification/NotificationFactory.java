package app.push.notification;

import android.app.Notification;
import android.content.Context;

import f.b.l0;
import f.b.n0;

import app.push.model.NotificationPushModel;

public interface NotificationFactory {

    /**
     * 构建通知栏实例 {@link Notification}
     *
     * @param model 推送数据
     * @return 通知栏实例
     */
    @n0
    Notification buildNotification(@l0 Context context, @l0 NotificationPushModel model);

}
