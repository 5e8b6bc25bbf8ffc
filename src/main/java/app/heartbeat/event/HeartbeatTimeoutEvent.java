package app.heartbeat.event;

import f.b.l0;

import app.conn.address.PeerAddress;
import retry.TimeoutEvent;

/**
 * 心跳超时事件
 */
public class HeartbeatTimeoutEvent extends TimeoutEvent {
    public HeartbeatTimeoutEvent(long cost, @l0 String type, @l0 PeerAddress address) {
        // 心跳超时的事件码
        super(4, cost, type, address);
    }

    @Override
    @l0
    public String toString() {
        return "HeartbeatTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }
}
