package app.push.notify;

import android.app.Notification;
import android.content.Context;

import app.push.loader.PushMessage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementations may return null, so callers must check before posting the result.
 */
public interface NotificationBuilder {

    /**
     * 构建Notification，如果需要扩展自己的消息通知栏样式也可以实现该接口自定义构建
     * @param context 上下文
     * @param message 推送内容
     * @return 返回构建好的推送栏，可能为null
     */
    @Nullable
    Notification build(@NonNull Context context, @NonNull PushMessage message);
}
