package tcpping.connect;

import androidx.annotation.NonNull;

import io.netty.channel.Channel;

/**
 * travelTime counts from just before bootstrap.connect. Argument errors report 0 and are delivered
 * on the caller's thread.
 */
public interface ConnectCallback {

    /**
     * 连接操作被成功, 在 Eventloop 里回调
     *  @param channel    连接成功后的 Channel
     * @param host       连接成功的目标host
     * @param port       连接成功的目标port
     * @param travelTime 连接操作耗费的毫秒数
     */
    void onConnected(@NonNull Channel channel, @NonNull String host, int port, long travelTime);

    /**
     * 连接被取消, 在 Eventloop 里回调
     *
     * @param host       hostname
     * @param port       port
     * @param travelTime 连接操作耗费的毫秒数
     */
    void onCancelled(@NonNull String host, int port, long travelTime);

    /**
     * 连接失败
     *  @param cause      失败原因
     * @param travelTime 连接操作耗费的毫秒数
     */
    void onFailed(@NonNull Throwable cause, long travelTime);
}
