/*
 * Immutable event for a member attempt of a group connection that succeeded. It holds the group
 * type, the connected address, the elapsed cost and the moment the event was built. toString
 * includes every field for logging.
 */
package q.a.g.d.d.a0.a.connect.events;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;

/**
 * 连接组事件：尝试连接连接组的成员连接成功
 */
public class ConnectSuccess {
    public final String type;   // 类型
    @NonNull
    public final PeerAddress address; // 连接的地址
    @IntRange(from = 0) public final long cost;  // 连接耗时
    public final long successTime;  // 连接成功时间

    public ConnectSuccess(@NonNull String type, @NonNull PeerAddress address,
                          @IntRange(from = 0) long cost) {
        this.type = type;
        this.address = address;
        this.cost = cost;
        // The success time is the epoch milliseconds at construction, not derived from cost.
        this.successTime = System.currentTimeMillis();
    }

    @Override
    @NonNull
    public String toString() {
        return "ConnectSuccess( type='" + type + "', address=" + address
            + ", cost=" + cost + ", successTime=" + successTime
            + " )";
    }
}
