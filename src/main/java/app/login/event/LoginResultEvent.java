/*
 * Carries the outcome of one login attempt: success flag, result code, message text, time spent,
 * channel type, remote id and peer address. Every field except text is final, so text alone can be
 * reassigned after construction. toString prints all seven fields.
 */
package app.login.event;

import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 登录结果事件
 */
public class LoginResultEvent {

    /**
     * 是否成功
     */
    public final boolean success;

    /**
     * 结果码
     */
    public final UInt16 resCode;

    /**
     * 消息
     */
    public String text;

    /**
     * 耗时
     */
    public final long cost;

    /**
     * 链接类型
     */
    public final String type;
    /**
     * 远端ID
     */
    public final long uid;
    /**
     * 远端地址
     */
    public final @NonNull PeerAddress address;

    /**
     * The parameter order differs from the field order: the message text comes second and the
     * result code third.
     */
    public LoginResultEvent(boolean success, @NonNull String text, @NonNull UInt16 resCode, long cost, @NonNull String type, long uid, @NonNull PeerAddress address) {
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
        this.text = text;
        this.type = type;
        this.uid = uid;
        this.address = address;
    }

    @Override
    @NonNull
    public String toString() {
        return "LoginResultEvent{" +
                "success=" + success +
                ", resCode=" + resCode +
                ", text='" + text + '\'' +
                ", cost=" + cost +
                ", type='" + type + '\'' +
                ", uid=" + uid +
                ", address=" + address +
                '}';
    }
}
