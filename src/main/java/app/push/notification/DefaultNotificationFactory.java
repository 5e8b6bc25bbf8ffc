/*
 * Turns a NotificationPushModel into a system notification. The action string becomes the click
 * intent, and the big icon URL is downloaded through the injected ImageLoader. The app's own icon,
 * looked up once at construction, serves as the small icon. Without a parsable action, no
 * notification is built.
 */
package app.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.push.image.ImageLoader;
import app.push.model.NotificationPushModel;

import java.net.URISyntaxException;

public class DefaultNotificationFactory implements NotificationFactory {
    public final int iconResId;
    public final ImageLoader imageLoader;

    public DefaultNotificationFactory(@NonNull Context context, @NonNull ImageLoader imageLoader) {
        // 初始化统一的通知栏图标
        iconResId = getSmallIconResId(context);
        // 图片下载器
        this.imageLoader = imageLoader;
    }

    /**
     * Returns null for a null or empty action, and also, after logging, for a string that
     * Intent.parseUri rejects.
     */
    public static Intent parseIntent(@Nullable final String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(action, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Reads the application icon from the package manager; returns 0 when the app has none or the
     * lookup throws.
     */
    public static int getSmallIconResId(@NonNull Context context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return appInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Nullable
    @Override
    public Notification buildNotification(@NonNull Context context, @NonNull NotificationPushModel pushModel) {
        // 处理点击事件
        final Intent intent = parseIntent(pushModel.action);
        if (intent == null) {
            return null;
        }

        // 加载大图
        Bitmap largeIconBmp = null;
        if (!TextUtils.isEmpty(pushModel.bigIcon)) {
            // Blocking download on the calling thread; a null result only leaves out the large
            // icon.
            largeIconBmp = imageLoader.loadBitmap(pushModel.bigIcon);
        }

        // With FLAG_UPDATE_CURRENT and notifyId as the request code, two messages with the same
        // notifyId (both -1, say) share one PendingIntent, and the later intent's extras replace
        // the earlier ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23 (M), hence the version check.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // 构建通知栏样式
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, pushModel.channelId)
                .setTicker(pushModel.ticker)
                .setContentTitle(pushModel.title)
                .setContentText(pushModel.text)
                .setSubText(pushModel.subText)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, pushModel.notifyId, intent, flags));

        // 0 means the icon lookup failed, and then no small icon is set.
        if (iconResId != 0) {
            builder.setSmallIcon(iconResId);
        }

        if (largeIconBmp != null) {
            builder.setLargeIcon(largeIconBmp);
        }

        return builder.build();
    }
}
