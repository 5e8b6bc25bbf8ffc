/*
 * Pipeline stage that passes each Packet through UnzipBodyHelper.unzip and returns the result. If
 * unzipping throws, it stores an UnzipFailedEvent holding the channel type and the peer ip and
 * port on the channel's tag, then rethrows the same exception.
 */
package decrypt.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.AbstractChannel;
import app.conn.address.PeerAddress;
import app.conn.codec.UnzipBodyHelper;
import app.conn.pipeline.PipelineHandler;
import conn.frame.Packet;
import failure.event.UnzipFailedEvent;

/**
 * 对消息进行Body解压缩处理
 */
public class ProtocolDecodeInterceptor implements PipelineHandler<Packet, Packet> {

    public final UnzipBodyHelper decoder = new UnzipBodyHelper();

    @Nullable
    @Override
    public Packet handle(@NonNull AbstractChannel<?> channel, @NonNull Packet msg) throws Exception {
        try {
            return decoder.unzip(msg);
        } catch (Exception e) {
            PeerAddress address = channel.getAddress();
            channel.setTag(new UnzipFailedEvent(e, msg, channel.getType(), address.ip, String.valueOf(address.port)));
            throw e;
        }
    }
}
