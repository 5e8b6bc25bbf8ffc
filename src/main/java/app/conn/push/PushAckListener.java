/*
 * Reports each stage of the push ack cycle: pending, send result and server confirmation. Each
 * call carries the connection's client config value and the task ids involved.
 */
package app.conn.push;

import java.util.List;

public interface PushAckListener {
    void onAckSendResult(long id, List<String> taskIds, int code, Throwable error);

    void onAckReceived(long id, List<String> taskIds);

    void onPendingAck(long id, List<String> taskIds);
}
