/*
 * Reports the outcome of one HTTP backup poll: whether it succeeded, how many messages were
 * decoded, any error text, and the time it took.
 */
package event;

import androidx.annotation.NonNull;

public class HttpBackMsgCountEvent {

    public boolean success;
    public int msgCount;
    public String errorMsg;
    /**
     * Elapsed milliseconds, which HttpSubscriber measures with SystemClock.elapsedRealtime around
     * the request.
     */
    public long cost;

    public HttpBackMsgCountEvent(boolean success, int msgCount, String errorMsg, long cost) {
        this.success = success;
        this.msgCount = msgCount;
        this.errorMsg = errorMsg;
        this.cost = cost;
    }

    @Override
    public @NonNull String toString() {
        return "HttpBackMsgCountEvent{" +
                "success=" + success +
                ", msgCount=" + msgCount +
                ", errorMsg='" + errorMsg + '\'' +
                ", cost=" + cost +
                '}';
    }

}
