package tcpping.handshake;

import androidx.annotation.NonNull;

/**
 * code is the server result code, or 2003 for local failures.
 */
public interface HandshakeCallback {

    /**
     * 握手操作成功时回调
     *
     * @param travelTime 握手耗时(毫秒)
     */
    void onSuccess(long travelTime);

    /**
     * 握手失败时回调
     *
     * @param cause      异常信息
     * @param travelTime 握手耗时(毫秒)
     */
    void onFailure(int code, @NonNull Throwable cause, long travelTime);
}
