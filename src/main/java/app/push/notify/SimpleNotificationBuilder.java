/*
 * Builds a text-only notification from a PushMessage, using the title, body, optional subtext and
 * the application's icon, with no images. Like PushNotificationBuilder, it needs a PendingIntent
 * from PushUtils for the message's payload and id, and it returns null when none is produced.
 */
package app.push.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.push.loader.PushMessage;
import app.push.util2.PushUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class SimpleNotificationBuilder implements NotificationBuilder {

    public final int iconResId;

    public SimpleNotificationBuilder(@NonNull Context context) {
        // Unlike PushNotificationBuilder, no custom drawable is looked up. The icon is the
        // application icon, or 0 if that lookup fails.
        this.iconResId = getDefaultIcon(context);
    }

    @Nullable
    @Override
    public Notification build(@NonNull Context context,
                              @NonNull PushMessage message) {
        PendingIntent pendingIntent = PushUtils.createPushPendingIntent(context, message.getPayload(),
                message.getId());
        if (pendingIntent == null) {
            return null;
        }
        return buildNotification(context, pendingIntent, message);
    }

    private Notification buildNotification(Context context, PendingIntent pendingIntent,
                                           PushMessage message) {
        // Priority 1 is NotificationCompat.PRIORITY_HIGH. Auto-cancel removes the notification
        // once its content intent is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, message.getChannelId())
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setPriority(1)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(message.getSubText())) {
            builder.setSubText(message.getSubText());
        }
        // A zero id means getDefaultIcon failed, and in that case no small icon is set.
        if (iconResId != 0) {
            builder.setSmallIcon(iconResId);
        }
        return builder.build();
    }

    /**
     * 获取默认提示的Small图标 <br/>
     *
     * @return 应用图标资源id，获取失败返回0
     */
    public static int getDefaultIcon(@NonNull Context context) {
        int icon = 0;
        String packageName = context.getPackageName();
        // Any exception, including a missing package, is printed and leaves icon at 0.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            icon = info.icon;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return icon;

    }
}
