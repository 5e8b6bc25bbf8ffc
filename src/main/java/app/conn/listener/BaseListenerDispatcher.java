/*
 * Forwards an error or a cancellation to a ConnectionStateListener, delivering cancellation as
 * onClose; a null listener is ignored, so callers need not check it themselves.
 */
package app.conn.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基础监听器调度器，处理连接状态级别的监听器。
 */
public final class BaseListenerDispatcher {

    public static void dispatchError(@Nullable ConnectionStateListener listener, int errorCode, @NonNull String errorMessage) {
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

    public static void dispatchCancel(@Nullable ConnectionStateListener listener) {
        if (listener != null) {
            listener.onClose();
        }
    }
}
