/*
 * Holds one upstream message for MessageSender: its seq number, JSON body, result callback and
 * send options. It is built through Builder, which fills in defaults and a generated msgId.
 */
package app.conn.send;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import tech.fenmeria.comm.conn.core.uint.UInt16;

import app.push2.ResultCallback;

public class OutboundMessage {

    @NonNull public final UInt16 seqNo;  //序号
    @NonNull public final JSONObject body;  // 消息
    /**
     * This field is volatile and non-final, so the callback can be swapped after construction.
     * MessageSender reads it only when a result arrives, so the latest value receives that result.
     */
    @NonNull public volatile ResultCallback priority;  // 处理器
    /** 消息 id */
    public final String msgId;
    // 过期时间, 过期后自动删除。默认10秒。
    public final int timeoutSeconds;
    // 发送失败重试次数, 默认3次
    public final int retryCount;
    @Deprecated
    public final boolean needAck;

    public final int level;

    public static Builder newBuilder(@NonNull UInt16 seqNo, @NonNull JSONObject body) {
        return new Builder(seqNo, body);
    }

    public OutboundMessage(@NonNull UInt16 seqNo,
                           @NonNull JSONObject body,
                           @NonNull ResultCallback priority, String msgId,
                           int timeoutSeconds,
                           boolean needAck,
                           int retryCount,
                           int level
    ) {
        this.body = body;
        this.seqNo = seqNo;
        this.priority = priority;
        this.msgId = msgId;
        this.timeoutSeconds = timeoutSeconds;
        this.needAck = needAck;
        this.retryCount = retryCount;
        this.level = level;
    }

    public static class Builder {

        /**
         * The counter is static and shared by every Builder, so generated ids differ across
         * builders until the int counter wraps around.
         */
        public static final AtomicInteger counter = new AtomicInteger(0);
        public boolean needAck = false;
        public int retryCount = 3;
        public int level = 1;
        public int timeoutSeconds = 10;
        /**
         * This runs when a Builder is constructed, so each Builder takes a counter value even when
         * setMsgId later replaces it. Example: the first two builders get "conn-msg-0" and
         * "conn-msg-1".
         */
        public String msgId = generateMsgId();
        /**
         * Without setPriority, results go to ResultCallback.EMPTY.
         */
        public ResultCallback priority = ResultCallback.EMPTY;

        @NonNull
        public final UInt16 seqNo;
        @NonNull
        public final JSONObject body;

        public Builder(@NonNull UInt16 seqNo, @NonNull JSONObject body) {
            this.seqNo = seqNo;
            this.body = body;
        }

        private String generateMsgId() {
            return "conn-msg-" + counter.getAndIncrement();
        }

        public OutboundMessage build() {
            // Each build copies the builder's current values, so one builder can produce several
            // messages that share seqNo, body and msgId.
            return new OutboundMessage(seqNo, body, priority, msgId, timeoutSeconds, needAck, retryCount, level);
        }

        public Builder setPriority(ResultCallback priority) {
            this.priority = priority;
            return this;
        }

        /** 如果不指定msgId，使用自动生成的msgId */
        public Builder setMsgId(@NonNull String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        @Deprecated
        public Builder setNeedAck(boolean needAck) {
            this.needAck = needAck;
            return this;
        }

        /**
         * ack超时时间
         */
        public Builder setTimeoutSeconds(int timeoutSeconds) {
            // MessageSender schedules a timeout only when this is above zero; the default is 10.
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

    }

}
