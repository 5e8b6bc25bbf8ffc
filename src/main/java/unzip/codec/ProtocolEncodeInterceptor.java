/*
 * Final encoding stage that turns a Packet into bytes by handing it to BodyCodec.encode, the
 * reverse of the byte-to-Packet decode stage.
 */
package unzip.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.AbstractChannel;
import app.conn.codec.BodyCodec;
import app.conn.pipeline.PipelineHandler;
import conn.frame.Packet;

/**
 * 消息编码拦截器
 */
public class ProtocolEncodeInterceptor implements PipelineHandler<Packet, byte[]> {

    @Nullable
    @Override
    public byte[] handle(@NonNull AbstractChannel<?> channel, @NonNull Packet msg) throws Exception {
        return BodyCodec.encode(msg);
    }
}
