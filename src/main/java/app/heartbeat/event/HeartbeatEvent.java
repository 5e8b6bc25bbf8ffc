package app.heartbeat.event;

import f.b.l0;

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

    public HeartbeatEvent(long rtt, @l0 String type) {
        this.rtt = rtt;
        this.type = type;
    }

    @Override
    @l0
    public String toString() {
        return "HeartbeatEvent{" +
                "type=" + type +
                ", rtt=" + rtt +
                '}';
    }
}
