/*
 * Each public create method goes through newPacket, which reads all five suppliers afresh on every
 * call. A packet therefore carries the channel's values as they are when it is built, not when the
 * factory was made. The methods differ only in where the JSON header comes from and how the body
 * is set. Options is the only source of sequence numbers, and each Default instance keeps its own
 * counter.
 */
package sdk.net.link.core.impl.channel.message.factory;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.codec.unsigned.UInt32;
import app.codec.unsigned.UInt64;
import conn.constant.BasicType;
import conn.constant.PacketMark;
import conn.frame.Packet;
import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * Builds the outgoing packets of one long-link channel: header fields from the channel (version,
 * uid, session), the next sequence number from {@link Options}, and the body and JSON header.
 */
public class MessageFactory {

    /** Gives the sequence number of the next outgoing packet. */
    public interface Options {
        /**
         * Called once for every packet built.
         */
        @NonNull
        UInt16 provideUid();
    }

    /** Sequence counter shared by the channels of a session: 0..65534, then round again. */
    public static final class Default implements Options {
        private final AtomicInteger sequence = new AtomicInteger(0);

        @NonNull
        @Override
        public UInt16 provideUid() {
            // incrementAndGet starts at 1. The mask clears the sign bit after int overflow, and %
            // 0xffff folds into range. For example, 65535 gives 0 and 65536 gives 1.
            return UInt16.valueOf((sequence.incrementAndGet() & Integer.MAX_VALUE) % 0xffff);
        }
    }

    public final Options options;
    public final Supplier<String> token;
    public final Supplier<UInt64> remoteInfo;
    public final Supplier<UInt32> localInfo;
    public final Supplier<UInt16> channelIndex;

    public MessageFactory(@NonNull Options options, @NonNull Supplier<String> token,
                          @NonNull Supplier<UInt64> remoteInfo, @NonNull Supplier<UInt32> localInfo,
                          @NonNull Supplier<UInt16> channelIndex) {
        this.options = options;
        this.token = token;
        this.remoteInfo = remoteInfo;
        this.localInfo = localInfo;
        this.channelIndex = channelIndex;
    }

    @NonNull
    private Packet newPacket(@NonNull UInt16 cmd, @Nullable JSONObject header) {
        Packet packet = new Packet();
        packet.mark = PacketMark.MARK_LONG;
        packet.version = channelIndex.get();
        packet.basic = BasicType.REQUEST;
        packet.cmd = cmd;
        // A sequence number is consumed as soon as a packet is built, whether or not it is ever
        // sent.
        packet.seq = options.provideUid();
        // Only the low 32 bits of the remote value are kept. For example, 0x100000005 becomes 5.
        packet.uid = UInt32.of(remoteInfo.get().value & UInt32.MAX_VALUE);
        UInt32 session = localInfo.get();
        // A null session is sent as zero rather than left empty.
        packet.session = session == null ? UInt32.ZERO : session;
        // A given header is the same object the gid is put into below, so the caller's JSONObject
        // is changed.
        JSONObject json = header == null ? new JSONObject() : header;
        String gid = token.get();
        // The token is added as gid only when it is non-empty and the header has no gid yet, so a
        // gid supplied by the caller wins.
        if (!TextUtils.isEmpty(gid) && !json.has("gid")) {
            try {
                json.put("gid", gid);
            } catch (JSONException ignore) {
            }
        }
        packet.setHeaderJson(json);
        return packet;
    }

    @NonNull
    public Packet createEmptyPacket(@NonNull UInt16 cmd) {
        // No body is set, and the header holds at most the gid.
        return newPacket(cmd, null);
    }

    @NonNull
    public Packet createJsonPacket(@NonNull UInt16 cmd, @NonNull JSONObject body) {
        // With a null header, the header carries only the gid, if any.
        Packet packet = newPacket(cmd, null);
        packet.setBodyJson(body);
        return packet;
    }

    @NonNull
    public Packet createParamsPacket(@NonNull UInt16 cmd, @NonNull JSONObject body, @NonNull JSONObject header) {
        Packet packet = newPacket(cmd, header);
        packet.setBodyJson(body);
        return packet;
    }

    @NonNull
    public Packet createBinaryPacket(@NonNull UInt16 cmd, @Nullable byte[] body, @NonNull JSONObject header) {
        Packet packet = newPacket(cmd, header);
        // A null body is sent as an empty byte array.
        packet.setBody(body == null ? new byte[0] : body, false);
        return packet;
    }

    /** The body is the array itself; the header is the given JSON text (e.g. an inbound header echoed back). */
    @NonNull
    public Packet createArrayPacket(@NonNull UInt16 cmd, @NonNull JSONArray array, @NonNull String header) {
        // Empty or unparseable header text leaves json null, so the packet gets a fresh header
        // with only the gid, and the parse error is dropped.
        JSONObject json = null;
        if (!TextUtils.isEmpty(header)) {
            try {
                json = new JSONObject(header);
            } catch (JSONException ignore) {
            }
        }
        Packet packet = newPacket(cmd, json);
        // The body is the array's JSON text, for example [1,2] is sent as "[1,2]".
        packet.setBodyText(array.toString());
        return packet;
    }
}
