/*
 * Immutable record of a failed body unzip, built by ProtocolDecodeInterceptor: the exception, the
 * packet, the channel type, and the peer ip and port as strings.
 */
package failure.event;

import androidx.annotation.NonNull;

import conn.frame.Packet;

/**
 * 消息解压失败后发送的事件
 */
public class UnzipFailedEvent {

    public final Exception cause;

    public final Packet message;

    public final String type;

    public final String ip;

    public final String port;

    public UnzipFailedEvent(@NonNull Exception cause, @NonNull Packet message, @NonNull String type, @NonNull String ip, @NonNull String port) {
        this.cause = cause;
        this.message = message;
        this.type = type;
        this.ip = ip;
        this.port = port;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out ip and port; only the cause, the packet and the type are printed.
        return "UnzipFailedEvent{" +
                "cause=" + cause +
                ", msg=" + message +
                ", type='" + type + '\'' +
                '}';
    }
}
