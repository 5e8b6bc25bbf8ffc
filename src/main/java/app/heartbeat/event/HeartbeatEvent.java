/*
 * Immutable record of one heartbeat: the measured round-trip time and the channel type it was
 * measured on, with a toString for logs.
 */
package app.heartbeat.event;

import androidx.annotation.NonNull;

/**
 * 心跳事件
 */
public class HeartbeatEvent {

    /**
     * RTT
     */
    public final long rtt;
    /**
     * 链接类型
     */
    public final String type;

    public HeartbeatEvent(long rtt, @NonNull String type) {
        this.rtt = rtt;
        this.type = type;
    }

    @Override
    @NonNull
    public String toString() {
        return "HeartbeatEvent{" +
                "type=" + type +
                ", rtt=" + rtt +
                '}';
    }
}
