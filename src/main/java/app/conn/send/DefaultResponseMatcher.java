/*
 * Matches a reply to a request by comparing their 16-bit sequence numbers as unsigned ints. The
 * deprecated helpers read and write a message id stored at "id" inside the body's nested "b"
 * object.
 */
package app.conn.send;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import conn.frame.Packet;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 用 seq 号匹配请求和响应的默认匹配器
 */
public class DefaultResponseMatcher implements ResponseMatcher {

    public static final DefaultResponseMatcher INSTANCE = new DefaultResponseMatcher();

    @Override
    public boolean matchesSeq(Packet sent, Packet received) {
        UInt16 sendSeq = sent.seq;
        UInt16 receivedSeq = received.seq;
        // A null seq on either packet never matches, so such packets can't be paired with any
        // request.
        return sendSeq != null && receivedSeq != null && sendSeq.toUnsignedInt() == receivedSeq.toUnsignedInt();
    }

    @Nullable
    @Deprecated
    private String getMsgIdFromJson(JSONObject json){
        JSONObject b = json.optJSONObject("b");
        // With "b" present but no "id", optString yields an empty string; with no "b" at all, the
        // result is null.
        return b != null ? b.optString("id") : null;
    }

    @Override
    @Deprecated
    public void assignMsgId(@NonNull OutboundMessage msg, @NonNull String msgId){
        setMsgIdInJson(msgId, msg.body);
    }

    @Override
    @Deprecated
    public boolean matchesMsgId(OutboundMessage msg, JSONObject json) {
        String msgId = msg.msgId;
        String msgIdReceived = getMsgIdFromJson(json);
        // TextUtils.equals treats two nulls as equal, so a null msgId matches a body that has no
        // "b" object.
        return TextUtils.equals(msgId, msgIdReceived);
    }

    @Deprecated
    private void setMsgIdInJson(@NonNull String msgId, JSONObject json){
        JSONObject b = json.optJSONObject("b");
        if (b != null) {
            try {
                b.put("id", msgId);
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
        }
    }

}
