/*
 * Builds the handshake packet for one connection. The constructor fixes the public key id, a fresh
 * nonce and a token derived from the connection id. build then creates a CMD_HANDSHAKE packet,
 * marks its JSON header with re-ack and fills its body through writeTo. The body holds the
 * protocol version and key id in clear, followed by the token and nonce, each behind a UInt16
 * length, encrypted by the config's RSA manager.
 */
package tcpping.handshake;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;
import java.util.Locale;

import org.json.JSONObject;

import q.a.e0.f.f.uint.UInt8;
import q.a.e0.f.g.config.ConnectionConfig;
import q.a.e0.f.h.factory.MessageFactory;
import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.CommandCodes;
import app.util.misc.LogHelper;
import app.core.tcp.connection.util.Tasks;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public class HandshakeRequest {

    public static final String TAG = "TcpPingHandshakeRequest";

    public static final UInt16 VERSION = UInt16.of(1);

    public static final Charset CHARSET;

    static {
        CHARSET = Charset.forName("utf-8");
    }

    public final MessageFactory messageFactory;
    public final ConnectionConfig config;
    /**
     * Defaults to VERSION (1) and is the first value written into the body.
     */
    public UInt16 protocolVersion = VERSION;
    public UInt8 cipher;
    public byte[] tokenBytes;
    public UInt16 tokenLength;
    public UInt16 nonceLength;
    public byte[] nonceBytes;
    public final String nonce;

    public HandshakeRequest(long connectionId, ConnectionConfig config, MessageFactory messageFactory) {
        this.messageFactory = messageFactory;
        this.config = config;
        cipher = UInt8.of(config.getRsaManager().getPublicKey().id);
        // A new 8-character random nonce per request. TcpPingHandshake decrypts the response with it.
        this.nonce = Tasks.randomString(8);
        this.nonceBytes = this.nonce.getBytes(CHARSET);
        this.nonceLength = UInt16.of(this.nonceBytes.length);
        // tokenLength and nonceLength count UTF-8 bytes, not string characters.
        this.tokenBytes = computeToken(connectionId).getBytes(CHARSET);
        this.tokenLength = UInt16.of(this.tokenBytes.length);
    }

    /**
     * Keeps any existing header fields and adds re-ack as the string "true". headerInJson is
     * replaced only after put succeeds, so a header that fails to parse is left unchanged and the
     * error is only logged.
     */
    private void markReAck(@NonNull ProtocolPacket packet) {
        try {
            String headerInJson = packet.headerInJson;
            JSONObject json = TextUtils.isEmpty(headerInJson) ? new JSONObject() : new JSONObject(headerInJson);
            json.put("re-ack", "true");
            packet.headerInJson = json.toString();
        } catch (Exception e) {
            LogHelper.errorWithThrowable(TAG, "添加re-ack发生异常", e);
        }
    }

    /**
     * Locale.ENGLISH keeps the lowercasing independent of the device locale, so the token for a
     * connection id does not vary with device settings.
     */
    public static String computeToken(long connectionId) {
        return Tasks.digest(connectionId + "::YOUR_TOKEN_SALT").toLowerCase(Locale.ENGLISH);
    }

    @NonNull
    public ProtocolPacket build() {
        ProtocolPacket packet = messageFactory.create(CommandCodes.CMD_HANDSHAKE, null);
        markReAck(packet);
        ByteBuf buffer = Unpooled.buffer();
        try {
            writeTo(buffer);
            // The whole written body is copied out, so bodyLength equals body.length.
            int readableBytes = buffer.readableBytes();
            byte[] bytes = new byte[readableBytes];
            buffer.readBytes(bytes);
            packet.body = bytes;
            packet.bodyLength = UInt16.of(readableBytes);
        } finally {
            // The temporary buffer is cleared and released even if writeTo throws.
            buffer.clear();
            ReferenceCountUtil.release(buffer);
        }
        return packet;
    }

    @NonNull
    public String getNonce() {
        return nonce;
    }

    public void writeTo(ByteBuf buf) {
        this.protocolVersion.write(buf);
        this.cipher.write(buf);

        // Exact plaintext size is two UInt16 length fields plus both payloads. For example, a
        // 32-byte token and an 8-byte nonce give 2+32+2+8 = 44.
        int capacity = 2 + tokenBytes.length + 2 + nonceBytes.length;
        ByteBuf tempBuf = Unpooled.buffer(capacity);
        try {
            this.tokenLength.write(tempBuf);
            tempBuf.writeBytes(this.tokenBytes);
            this.nonceLength.write(tempBuf);
            tempBuf.writeBytes(this.nonceBytes);
            byte[] bytes = new byte[tempBuf.readableBytes()];
            tempBuf.readBytes(bytes);
            // Only the length-prefixed token and nonce are encrypted; the version and cipher id
            // come before them unencrypted.
            byte[] encrypt = config.getRsaManager().encrypt(bytes);
            buf.writeBytes(encrypt);
        } finally {
            tempBuf.clear();
            ReferenceCountUtil.release(tempBuf);
        }
    }
}
