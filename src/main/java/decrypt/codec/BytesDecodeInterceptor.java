/*
 * Turns raw received bytes into a Packet by handing them wholly to BodyCodec.decode, as the
 * pipeline stage from byte[] to Packet.
 */
package decrypt.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.AbstractChannel;
import app.conn.codec.BodyCodec;
import app.conn.pipeline.PipelineHandler;
import conn.frame.Packet;

/**
 * 消息解码拦截器
 */
public class BytesDecodeInterceptor implements PipelineHandler<byte[], Packet> {
    @Nullable
    @Override
    public Packet handle(@NonNull AbstractChannel<?> channel, @NonNull byte[] bytes) throws Exception {
        return BodyCodec.decode(bytes);
    }
}
