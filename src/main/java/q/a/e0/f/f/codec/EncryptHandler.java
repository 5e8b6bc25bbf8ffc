/*
 * Encrypts the body of outgoing ProtocolPacket messages before they continue down the Netty
 * outbound pipeline, using the byte-array function given to the constructor. write checks each
 * message. Packets whose cmd is in ENCRYPTED_COMMANDS pass through unchanged, and so do packets
 * with neither body nor text. A packet with an empty body but non-empty text first gets its body
 * from the text, so the cipher sees the text bytes. When the cipher throws, the write promise is
 * failed and the message is not forwarded.
 */
package q.a.e0.f.f.codec;

import android.text.TextUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.Arrays;
import java.util.List;

import java.util.function.Function;

import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.CommandCodes;

import tcpping.connection.handler.UniqueHandler;
import app.util.misc.LogHelper;
import app.core.tcp.connection.util.Tasks;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public class EncryptHandler extends ChannelOutboundHandlerAdapter implements UniqueHandler {

    public static final String TAG = "TcpPingMsgEncrypt";

    /**
     * 不需要加密的命令集合
     */
    public static final List<UInt16> ENCRYPTED_COMMANDS = Arrays.asList(CommandCodes.CMD_BUS, CommandCodes.CMD_PUSH,
            CommandCodes.CMD_ACK);

    /**
     * Called once per packet that gets encrypted, with the plain body as input; its return value
     * replaces packet.body as is.
     */
    public final Function<byte[], byte[]> cipher;

    public EncryptHandler(Function<byte[], byte[]> cipher) {
        this.cipher = cipher;
    }

    /**
     * Mutates the packet in place and returns nothing; an exception from the cipher is logged and
     * rethrown as IllegalStateException, which write turns into a failed promise.
     */
    private void encrypt(ProtocolPacket packet) {
        // 不需要加密
        if (ENCRYPTED_COMMANDS.contains(packet.cmd)) {
            return;
        }

        // 如果包体是空，但是包体文本不是空，那么使用包体文本内容
        if (Tasks.isEmpty(packet.body) && !TextUtils.isEmpty(packet.text)) {
            // Filling body from text here means the encrypted bytes are what later stages see,
            // because PacketEncoder reads text only while body is still empty.
            packet.body = Tasks.toBytes(packet.text);
        }

        // With neither body nor text there is nothing to encrypt, so the cipher is never called
        // with empty input.
        if (Tasks.isEmpty(packet.body)) {
            return;
        }

        try {
            packet.body = cipher.apply(packet.body);
        } catch (Exception e) {
            LogHelper.errorWithThrowable(TAG, "encrypt", e);
            throw new IllegalStateException("encrypt", e);
        }
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Messages that are not packets skip encryption and are forwarded untouched.
        if (msg instanceof ProtocolPacket) {
            ProtocolPacket packet = (ProtocolPacket) msg;

            try {
                encrypt(packet);
            } catch (IllegalStateException e) {
                // Failing the promise reports the error to whoever called write; returning here
                // keeps the unencrypted packet from reaching later handlers.
                promise.setFailure(e);
                return;
            }
        }

        super.write(ctx, msg, promise);
    }

    public static class EncryptFailure {

        public final Throwable cause;
        public final ProtocolPacket message;

        public EncryptFailure(Throwable cause, ProtocolPacket message) {
            this.cause = cause;
            this.message = message;
        }
    }
}
