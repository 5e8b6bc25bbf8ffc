package q.a.g.d.d.c0.handshake.event;

import f.b.l0;

/**
 * 握手错误事件
 */
public class HandshakeErrorEvent {

    public final String type;
    public final Exception exception;

    public HandshakeErrorEvent(@l0 String type, @l0 Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    @Override
    @l0
    public String toString() {
        return "HandshakeErrorEvent{" +
                "type='" + type + '\'' +
                ", exp=" + exception +
                '}';
    }
}
