/*
 * Immutable event for one member attempt of a group connection that failed. It records the group
 * type, the address used, the Throwable that ended the attempt, the elapsed cost and a creation
 * timestamp. toString prints every field, and the cause through its own toString.
 */
package q.a.g.d.d.a0.a.connect.events;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;

/**
 * 连接组事件：尝试连接连接组的成员连接失败
 */
public class ConnectFail {
    @NonNull
    public final String type;  // 组连接类型
    @NonNull
    public final PeerAddress address;  // 失败连接使用地址
    @NonNull
    public final Throwable cause; // 失败原因
    @IntRange(from = 0) public final long cost;  // 连接耗时
    public final long failedTime;  // 失败时间

    public ConnectFail(@NonNull String type, @NonNull PeerAddress address, @NonNull Throwable cause,
                       @IntRange(from = 0) long cost) {
        this.type = type;
        this.address = address;
        this.cause = cause;
        this.cost = cost;
        // The failure time is taken when this object is built, in epoch milliseconds, and is
        // independent of cost, which the caller measures.
        this.failedTime = System.currentTimeMillis();
    }

    @Override
    @NonNull
    public String toString() {
        return "ConnectFail( type='" + type + "', address=" + address
            + ", cause=" + cause + ", cost=" + cost + ", failedTime=" + failedTime
            + " )";
    }
}
