/*
 * Timeout event for a missed heartbeat. It passes the cost, channel type and peer address to
 * TimeoutEvent with fixed code 4, which differs from the login timeout's 1.
 */
package app.heartbeat.event;

import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;
import retry.TimeoutEvent;

/**
 * 心跳超时事件
 */
public class HeartbeatTimeoutEvent extends TimeoutEvent {
    public HeartbeatTimeoutEvent(long cost, @NonNull String type, @NonNull PeerAddress address) {
        // 心跳超时的事件码
        super(4, cost, type, address);
    }

    @Override
    @NonNull
    public String toString() {
        return "HeartbeatTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }
}
