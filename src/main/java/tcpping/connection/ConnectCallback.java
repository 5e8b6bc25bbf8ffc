/*
 * Reports the outcome of a full connection attempt and its elapsed cost.
 */
package tcpping.connection;

import androidx.annotation.NonNull;

/**
 * 连接回调
 */
public interface ConnectCallback {
    void onConnected(long connectCost);

    void onConnectFailed(int errCode, @NonNull Throwable t, long connectCost);
}
