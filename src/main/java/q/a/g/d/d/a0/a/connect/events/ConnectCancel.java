/*
 * Immutable event for one member attempt of a group connection that was cancelled. It records the
 * group type, the target address, a reason text, the elapsed cost and a creation timestamp.
 * toString renders every field for logging.
 */
package q.a.g.d.d.a0.a.connect.events;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;

/**
 * 连接组事件：尝试连接连接组的成员连接被取消
 */
public class ConnectCancel {
    public final String type;  // 组连接类型
    @NonNull
    public final PeerAddress address;  // 取消连接的地址
    @IntRange(from = 0) public final long cost;  // 连接耗时
    public final String cause;  // 取消原因
    public final long cancelTime;  // 取消时间

    public ConnectCancel(@NonNull String type, @NonNull PeerAddress address, @NonNull String cause,
                         @IntRange(from = 0) long cost) {
        this.type = type;
        this.address = address;
        this.cost = cost;
        this.cause = cause;
        // The timestamp is the wall-clock epoch milliseconds at construction. The cost comes from
        // the caller as given, and the @IntRange annotation is not enforced at runtime.
        this.cancelTime = System.currentTimeMillis();
    }

    @Override
    @NonNull
    public String toString() {
        return "ConnectCancel( type='" + type + "', address=" + address
            + ", cause='" + cause + "', cost=" + cost + ", cancelTime=" + cancelTime
            + " )";
    }
}
