/*
 * Adds a ready signal and packet delivery to the error and close callbacks.
 */
package app.conn.listener;

import androidx.annotation.NonNull;

import conn.frame.Packet;

/**
 * 消息监听器，扩展连接状态监听器，增加消息接收回调。
 */
public interface MessageListener extends ConnectionStateListener {

    void onReady();

    /**
     * 收到消息包。
     *
     * @param packet 收到的消息包，非 null
     */
    void onMessage(@NonNull Packet packet);
}
