/*
 * Timeout event set when no login reply cancels the timer in time. It passes the cost, channel
 * type and address to TimeoutEvent with fixed code 1, which differs from the heartbeat timeout's
 * 4.
 */
package app.login.event;

import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;
import retry.TimeoutEvent;

/**
 * 登录超时事件
 */
public class LoginTimeoutEvent extends TimeoutEvent {
    public LoginTimeoutEvent(long cost, @NonNull String type, @NonNull PeerAddress address) {
        // 登录超时的事件码
        super(1, cost, type, address);
    }

    @Override
    @NonNull
    public String toString() {
        return "LoginTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }
}
