/*
 * Splits the TCP byte stream into whole frames, asking the FrameDecoder for each frame's length
 * from the bytes at the read position. ByteToMessageDecoder keeps unconsumed bytes and calls
 * decode again as long as frames come out, so returning nothing simply waits for more data.
 */
package tech.fenmeria.comm.conn.tcp.pipeline.decoder;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.nio.ByteBuffer;
import java.util.List;

import conn.frame.FrameDecoder;

import tech.fenmeria.comm.conn.tcp.pipeline.TcpPipelineHandler;

/**
 * 拼包
 */
public class TcpFrameDecoder extends ByteToMessageDecoder implements TcpPipelineHandler {

    @NonNull
    public final FrameDecoder lengthParser;

    public TcpFrameDecoder(@NonNull FrameDecoder lengthParser) {
        this.lengthParser = lengthParser;
    }

    /**
     * Leaves the reader index untouched when the length is unknown (zero or less) or the frame is
     * incomplete; e.g. length 20 with 12 readable bytes waits, while 30 readable bytes yields
     * bytes 0 to 19 and leaves 10.
     */
    @Nullable
    public ByteBuf decodeFrame(ByteBuf in) {
        if (in.readableBytes() < 1) {
            return null;
        }

        int initialReadIndex = in.readerIndex();
        ByteBuffer buffer = in.nioBuffer(initialReadIndex, in.readableBytes());
        int frameLength = lengthParser.getFrameLength(buffer);
        if (frameLength <= 0) {
            return null;
        }
        if (in.readableBytes() < frameLength) {
            return null;
        }

        // retainedSlice adds a reference that the downstream handler releases, and advancing the
        // index keeps the same bytes from being decoded again.
        ByteBuf frameSlice = in.retainedSlice(initialReadIndex, frameLength);
        // let's inform Netty that this bytes were accepted
        in.readerIndex(initialReadIndex + frameLength);
        return frameSlice;
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        ByteBuf frame = decodeFrame(in);
        if (frame != null) {
            out.add(frame);
        }
    }


}
