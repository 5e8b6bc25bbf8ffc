package app.sdk.tcpping.conn.codec.decoder;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import q.a.e0.f.f.uint.UInt32;
import q.a.e0.f.f.uint.UInt8;
import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.MarkUtils;
import tcpping.connection.handler.UniqueHandler;
import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

/**
 * Splits the inbound bytes into packets: u8 mark | u16 version | u8 basic | u16 cmd | u16 seq |
 * u32 uid | u32 session | u16 rescode | u16 body length | body [| u32 header length | header when
 * the mark carries the flag bit]. A frame is read only once all its bytes have arrived.
 */
public class PacketFrameDecoder extends ByteToMessageDecoder implements UniqueHandler {

    private static final int FIXED_LENGTH = 1 + 2 + 1 + 2 + 2 + 4 + 4 + 2 + 2;

    /** Whether a frame must always carry the header part, whatever its mark says. */
    public final boolean headerAlways;

    public PacketFrameDecoder(boolean headerAlways) {
        this.headerAlways = headerAlways;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        while (in.readableBytes() >= FIXED_LENGTH) {
            int start = in.readerIndex();
            int mark = in.getUnsignedByte(start);
            int bodyLength = in.getUnsignedShort(start + FIXED_LENGTH - 2);
            int length = FIXED_LENGTH + bodyLength;
            boolean withHeader = headerAlways || MarkUtils.intHasFlag(mark);
            if (withHeader) {
                if (in.readableBytes() < length + 4) {
                    return;
                }
                length += 4 + (int) in.getUnsignedInt(start + length);
            }
            if (in.readableBytes() < length) {
                return;
            }
            ProtocolPacket packet = new ProtocolPacket();
            packet.mark = UInt8.read(in);
            packet.version = UInt16.read(in);
            packet.basic = UInt8.read(in);
            packet.cmd = UInt16.read(in);
            packet.seq = UInt16.read(in);
            packet.uid = UInt32.read(in);
            packet.session = UInt32.read(in);
            packet.rescode = UInt16.read(in);
            packet.bodyLength = UInt16.read(in);
            packet.body = new byte[bodyLength];
            in.readBytes(packet.body);
            if (withHeader) {
                packet.headLength = UInt32.read(in);
                packet.header = new byte[(int) packet.headLength.toLong()];
                in.readBytes(packet.header);
            }
            out.add(packet);
        }
    }
}
