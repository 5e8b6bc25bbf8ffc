/*
 * Builds outgoing ProtocolPacket objects that share one codec, session and uid, stamping each with
 * a fresh sequence number. create fills the fixed fields and puts the uid in a JSON header. It
 * stores the payload as text and leaves body empty, so later stages derive the body bytes from
 * that text.
 */
package q.a.e0.f.h.factory;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.IkLog;

import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.MarkConstants;
import tcp.protocol.codes.MarkUtils;
import tcp.protocol.codes.ResultCodes;

import app.util.misc.LogHelper;

import q.a.e0.f.f.uint.UInt32;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public class MessageFactory {

    public static final String TAG = "TcpPingConnMsgFactory";

    /**
     * Read and written only inside the synchronized nextSequence, so concurrent create calls get
     * distinct values until the counter wraps.
     */
    @VisibleForTesting
    @GuardedBy("this")
    public int sequence = 0; // 序列号

    public final UInt16 codec;
    public final UInt32 session;
    public final long uid;

    public MessageFactory(@NonNull UInt16 codec, @NonNull UInt32 session, long uid) {
        this.codec = codec;
        this.session = session;
        this.uid = uid;
    }

    @NonNull
    private synchronized UInt16 nextSequence() {
        sequence++; // 防止数溢出后为负数

        // Incrementing past Integer.MAX_VALUE wraps to a negative number, which is reset to 0
        // here.
        if (sequence < 0) {
            sequence = 0;
        }

        // The modulus keeps results in 0..65534: the first call yields 1, and when the counter
        // reaches 65535 the result is 0.
        return UInt16.of(sequence % 0xffff);
    }

    /**
     * Wraps the caller's JSON in an object with keys uid and bus_buf; if building that object
     * throws, the bare busBuf string is returned instead.
     */
    private String buildBody(@NonNull JSONObject busBuf) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("bus_buf", busBuf);

            return data.toString();
        } catch (JSONException e) {
            IkLog.errorThrowable(e, e.toString());
            return busBuf.toString();
        }
    }

    public ProtocolPacket create(@NonNull UInt16 cmd, @Nullable JSONObject busBuf) {
        final ProtocolPacket packet = new ProtocolPacket();
        packet.version = codec;
        packet.basic = MarkConstants.MARK_NORMAL;
        packet.cmd = cmd;
        packet.session = session;
        packet.seq = nextSequence();
        // UInt32.of rejects any uid above 0xffffffff, so create fails for such a uid even though
        // the JSON header carries the full long.
        packet.uid = UInt32.of(uid);
        packet.rescode = ResultCodes.RES_SUCCESS;
        packet.body = ProtocolPacket.EMPTY_BYTES;
        packet.mark = MarkUtils.MARK_LONG;

        JSONObject header = new JSONObject();
        try {
            header.put("long-uid", uid);
        } catch (JSONException e) {
            LogHelper.errorWithThrowable(TAG, "协议构建异常", e);
        }

        packet.headerInJson = header.toString();

        // With no busBuf, text stays unset and body stays empty, so the packet carries no payload.
        if (busBuf != null) {
            packet.text = buildBody(busBuf);
        }

        return packet;
    }
}
