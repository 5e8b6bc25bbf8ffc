package app.conn.send;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import conn.frame.Packet;

/**
 * 响应匹配器
 *
 * 用于区分哪个上行消息属于哪个下行消息的回复
 */
public interface  ResponseMatcher {

    /**
     * seq 号作为默认的消息匹配键
     */
    boolean matchesSeq(Packet sent, Packet received);

    /**
     * 用 msgId 实现消息匹配
     */
    @Deprecated
    void assignMsgId(@NonNull OutboundMessage msg, @NonNull String msgId);

    /**
     * 用 msgId 实现消息匹配
     */
    @Deprecated
    boolean matchesMsgId(OutboundMessage msg, JSONObject json);

}
