/*
 * Serializes a ProtocolPacket into one heap ByteBuf for the outbound pipeline. The fixed header
 * fields are written in a set order, followed by a 16-bit body length and the body. Then, only
 * when MarkUtils.intHasFlag accepts the mark's int value, a 32-bit header length and the header
 * bytes follow. toBuffer also writes the derived body, bodyLength, header and headLength back into
 * the packet.
 */
package q.a.e0.f.f.codec;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.MarkConstants;
import tcp.protocol.codes.MarkUtils;

import tcpping.connection.handler.UniqueHandler;
import app.core.tcp.connection.util.Tasks;

import q.a.e0.f.f.uint.UInt32;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public class PacketEncoder extends MessageToMessageEncoder<ProtocolPacket> implements UniqueHandler {

    public static final String NAME = "inke-Encoder";

    public PacketEncoder() {
        super(ProtocolPacket.class);
    }

    @NonNull
    public ByteBuf toBuffer(ProtocolPacket message) {
        // totalLength() only sets the initial capacity; Unpooled heap buffers grow on write, so a
        // low estimate costs a copy rather than an error.
        ByteBuf buffer = Unpooled.buffer(message.totalLength());

        // The order of these writes is the wire layout, so a reader must consume mark, version,
        // basic, cmd, seq, uid, session and rescode in exactly this sequence.
        message.mark.write(buffer);
        message.version.write(buffer);
        message.basic.write(buffer);
        message.cmd.write(buffer);
        message.seq.write(buffer);
        message.uid.write(buffer);
        message.session.write(buffer);
        message.rescode.write(buffer);

        // 如果包体是空，但是包体文本不是空，那么将包体文本写入数据
        if (Tasks.isEmpty(message.body) && !TextUtils.isEmpty(message.text)) {
            message.body = Tasks.toBytes(message.text);
        }

        // The length is recomputed from the final body, overwriting any earlier bodyLength, so the
        // prefix matches the bytes that follow; a 12-byte body writes length 12 and then 12 bytes.
        message.bodyLength = UInt16.of(message.body.length);
        message.bodyLength.write(buffer);
        buffer.writeBytes(message.body);

        if (MarkUtils.intHasFlag(message.mark.toInt())) {
            if (Tasks.isEmpty(message.header) && !TextUtils.isEmpty(message.headerInJson)) {
                message.header = Tasks.toBytes(message.headerInJson);
            }

            // The optional header follows the same pattern: headerInJson is used only when header
            // is empty, and the length prefix comes from the final header bytes.
            message.headLength = UInt32.of(message.header.length);
            message.headLength.write(buffer);
            buffer.writeBytes(message.header);
        }

        return buffer;
    }

    @Override
    public void encode(ChannelHandlerContext ctx, ProtocolPacket msg, List<Object> out) {
        // Each packet becomes exactly one ByteBuf, which MessageToMessageEncoder passes on to the
        // next outbound handler.
        out.add(toBuffer(msg));
    }
}
