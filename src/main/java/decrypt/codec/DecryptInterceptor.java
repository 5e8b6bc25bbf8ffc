/*
 * Pipeline stage that transforms a Packet's body with a codec taken from a supplier, by wrapping
 * the supplier in DecryptFunction inside a DecryptBodyHelper. The codec is fetched on every call,
 * so when the supplier returns null the body passes through unchanged. On failure it stores a
 * DecryptFailedEvent on the channel's tag and then rethrows.
 */
package decrypt.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Supplier;

import app.channel.AbstractChannel;
import app.conn.codec.DecryptBodyHelper;
import app.conn.pipeline.PipelineHandler;
import app.conn.address.PeerAddress;
import conn.crypto.Rc4Codec;
import conn.frame.Packet;
import failure.event.DecryptFailedEvent;

/**
 * 对消息体进行解密的拦截器
 */
public class DecryptInterceptor implements PipelineHandler<Packet, Packet> {

    @NonNull
    public final DecryptBodyHelper decoder;

    public DecryptInterceptor(@NonNull final Supplier<Rc4Codec> codecSupplier) {
        this.decoder = new DecryptBodyHelper(new DecryptFunction(codecSupplier));
    }

    /**
     * Static so DecryptFunction can call it; the supplier result is cast, so a non-null value that
     * is not an Rc4Codec throws ClassCastException.
     */
    public static byte[] decryptBytes(Supplier codecSupplier, byte[] arr) {
        Rc4Codec codec = (Rc4Codec) codecSupplier.get();
        // 没有可用的codec时原样返回
        return codec != null
                ? codec.encrypt(arr)
                : arr;
    }

    @Nullable
    @Override
    public Packet handle(@NonNull AbstractChannel<?> channel, @NonNull Packet msg) throws Exception {
        try {
            return decoder.decrypt(msg);
        } catch (Exception e) {
            PeerAddress address = channel.getAddress();
            // The port is kept as a string, e.g. 443 becomes "443"; the tag is set before the
            // rethrow, so it is already in place when the exception leaves this handler.
            channel.setTag(new DecryptFailedEvent(e, msg, channel.getType(), address.ip, String.valueOf(address.port)));
            throw e;
        }
    }
}
