/*
 * Turns a PushMessage into a NotificationCompat notification with optional images. The constructor
 * fixes the small icon once. build first asks PushUtils for a PendingIntent keyed by the payload
 * and id, and returns null if none comes back. Otherwise it downloads any large and small images
 * through the injected BitmapLoader on the calling thread, then assembles the title, text,
 * subtext, icons and a big-picture style.
 */
package app.push.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.push.image2.BitmapLoader;
import app.push.loader.PushMessage;
import app.push.util2.PushUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class PushNotificationBuilder implements NotificationBuilder {

    public final int iconResId;
    public final BitmapLoader imageLoader;

    public PushNotificationBuilder(@NonNull Context context,
                                   @NonNull BitmapLoader bitmapLoader) {

        //优先使用自定义图标
        int iconId = context.getResources()
                .getIdentifier("lb_notify_icon", "drawable", context.getPackageName());
        // getIdentifier returns 0 when the app has no drawable named lb_notify_icon. In that case
        // the application icon is used instead, which can itself be 0.
        if (iconId != 0) {
            this.iconResId = iconId;
        } else {
            this.iconResId = getDefaultIcon(context);
        }
        this.imageLoader = bitmapLoader;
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

        // 大图
        Bitmap bigImage = null;
        // Each load blocks on the image fetch. An empty or null URL skips the fetch, and a failed
        // load leaves the bitmap null, so the notification is built without that image.
        if (!TextUtils.isEmpty(message.getImageUrl())) {
            bigImage = imageLoader.load(message.getImageUrl());
        }
        Bitmap smaillImage = null;
        // 小图片
        if( !TextUtils.isEmpty(message.getSmallImageUrl())){
            smaillImage = imageLoader.load(message.getSmallImageUrl());
        }
        // Priority 1 equals NotificationCompat.PRIORITY_HIGH. The channel id comes straight from
        // the message, so on Android 8 and later the channel must already exist for the
        // notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, message.getChannelId())
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setPriority(1)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(message.getSubText())) {
            builder.setSubText(message.getSubText());
        }
        // A zero id means both the custom drawable and the application icon lookups failed, and no
        // small icon is set.
        if (iconResId != 0) {
            builder.setSmallIcon(iconResId);
        }

        // The small image becomes the large icon only when there is no big image, because a big
        // image takes that slot below.
        if( smaillImage != null && bigImage == null ){
            builder.setLargeIcon(smaillImage);
        }

        if (bigImage != null) {
            builder.setLargeIcon(bigImage);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            // bigLargeIcon(null) hides the large icon while the notification is expanded, so the
            // big picture is shown without a duplicate thumbnail.
            NotificationCompat.BigPictureStyle style = bigPictureStyle
                    .bigLargeIcon(null)    // bigLargeIcon
                    .bigPicture(bigImage);// bigPicture
            builder.setStyle(style);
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
