package tcpping.connection;

import f.b.l0;

/**
 * 连接回调
 */
public interface ConnectCallback {
    /**
     * Receives 0 when the connection was already up at connect time.
     */
    void onConnected(long connectCost);

    void onConnectFailed(int errCode, @l0 Throwable t, long connectCost);
}
