/*
 * Immutable record of a failed body decryption, built by DecryptInterceptor: the cause, the
 * packet, the channel type, and the peer ip and port as strings.
 */
package failure.event;

import androidx.annotation.NonNull;

import conn.frame.Packet;

/**
 * 消息解密失败后发送的事件
 */
public class DecryptFailedEvent {

    public final Throwable cause;

    public final Packet message;

    public final String type;

    public final String ip;

    public final String port;

    public DecryptFailedEvent(@NonNull Throwable cause, @NonNull Packet message, @NonNull String type, @NonNull String ip, @NonNull String port) {
        this.cause = cause;
        this.message = message;
        this.type = type;
        this.ip = ip;
        this.port = port;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out ip and port; only the cause, the packet and the type appear.
        return "DecryptFailEvent{" +
                "cause=" + cause +
                ", msg=" + message +
                ", type='" + type + '\'' +
                '}';
    }
}
