package app.login.event;

import f.b.l0;

import app.conn.address.PeerAddress;
import retry.TimeoutEvent;

/**
 * 登录超时事件
 */
public class LoginTimeoutEvent extends TimeoutEvent {
    public LoginTimeoutEvent(long cost, @l0 String type, @l0 PeerAddress address) {
        // 登录超时的事件码
        super(1, cost, type, address);
    }

    @Override
    @l0
    public String toString() {
        return "LoginTimeoutEvent{" +
                "code=" + code +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", address=" + address +
                '}';
    }
}
