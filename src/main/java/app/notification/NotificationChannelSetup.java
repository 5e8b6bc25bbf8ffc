/*
 * Registers a NotificationConfig with LubanCommClient. Its configureChannel turns each
 * ItemListBuilder item into a notification channel group with one channel inside it, and its
 * isEnabled defers to AlwaysAllowCheck. Items are read when configureChannel is called, not when
 * createNotificationChannels runs.
 */
package app.notification;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.util.List;

import app.log.IkLog;
import app.push2.AlwaysAllowCheck;
import app.push2.ItemListBuilder;
import app.push2.LubanCommClient;
import app.push2.NotificationConfig;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NotificationChannelSetup {

    public static final String TAG = "LubanComm";

    /**
     * 配置通知的channel 参数
     *
     * @param application    Application
     * @param itemListBuilder 通知项的构建帮助类
     */
    public static void createNotificationChannels(@NonNull Context application, @NonNull final ItemListBuilder itemListBuilder) {
        // The Context argument must be an Application instance, or this cast throws
        // ClassCastException.
        LubanCommClient.getInstance().init((Application) application, new NotificationConfig() {

            // Notification channels and channel groups exist only from API 26 (O), which the
            // RequiresApi annotation below marks.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void configureChannel(@NonNull NotificationManager notificationManager) {
                List<ItemListBuilder.Item> items = itemListBuilder.getItems();
                StringBuilder logBuilder = new StringBuilder();
                for (ItemListBuilder.Item item : items) {
                    if (item == null) {
                        continue;
                    }
                    String groupId = item.appId;
                    String groupName = item.region;
                    String channelId = item.name;
                    String channelName = item.appKey;
                    int importance = item.priority;
                    // An item with any of the four ids or names empty is logged and skipped, while
                    // the remaining items are still created; null items are skipped without a log.
                    if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)
                            || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName)) {
                        // The builder is reused across items, so it is cleared first to keep each
                        // message to a single item.
                        logBuilder.delete(0, logBuilder.length());
                        logBuilder.append("通知消息参数配置不能为空值：");
                        logBuilder.append("groupId = ").append(groupId).append(", ");
                        logBuilder.append("groupName = ").append(groupName).append(", ");
                        logBuilder.append("channelId = ").append(channelId).append(", ");
                        logBuilder.append("channelName = ").append(channelName);
                        IkLog.logError(TAG, logBuilder.toString());
                    } else {
                        NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
                        // The group is created before the channel so setGroup refers to an
                        // existing group id; items with the same appId end up in the same group.
                        notificationManager.createNotificationChannelGroup(group);
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                        channel.setGroup(groupId);
                        notificationManager.createNotificationChannel(channel);
                    }
                }
            }

            @Override
            public boolean isEnabled() {
                // Passes this config object to AlwaysAllowCheck and returns its answer.
                return AlwaysAllowCheck.check(this);
            }
        });
    }
}
