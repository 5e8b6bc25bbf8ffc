package app.conn.listener;

import androidx.annotation.NonNull;

/**
 * 连接状态监听器。
 */
public interface ConnectionStateListener {

    /**
     * 发生错误时调用。
     *
     * @param errorCode    错误码
     * @param errorMessage 错误描述，非 null
     */
    void onError(int errorCode, @NonNull String errorMessage);

    void onClose();

    // ---- 错误码定义 ----

    int CODE_CANCELLED = -1;

    int CODE_TIMEOUT = -2;

    int CODE_ABORTED = -3;

    /**
     * This equals SessionCallback.CODE_CONNECT_FAILED, while the local codes above are negative.
     */
    int CODE_CONNECT_ERROR = 2002;
}
