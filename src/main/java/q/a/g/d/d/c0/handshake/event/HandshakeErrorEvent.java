/*
 * Immutable event pairing the connection type with the exception raised while applying a new RSA
 * key from a key-expiry reply.
 */
package q.a.g.d.d.c0.handshake.event;

import androidx.annotation.NonNull;

/**
 * 握手错误事件
 */
public class HandshakeErrorEvent {

    public final String type;
    public final Exception exception;

    public HandshakeErrorEvent(@NonNull String type, @NonNull Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    @Override
    @NonNull
    public String toString() {
        return "HandshakeErrorEvent{" +
                "type='" + type + '\'' +
                ", exp=" + exception +
                '}';
    }
}
