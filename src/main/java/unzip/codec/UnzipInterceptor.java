/*
 * Pipeline stage that runs each Packet through an EncryptBodyHelper whose byte function is
 * UnzipFunction, so bodies go through the supplied codec's decrypt method. The codec is fetched
 * per call, and a null codec returns the bytes unchanged. On failure it tags the channel with an
 * EncryptFailEvent and rethrows.
 */
package unzip.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Supplier;

import app.channel.AbstractChannel;
import app.conn.codec.EncryptBodyHelper;
import app.conn.pipeline.PipelineHandler;
import conn.crypto.Rc4Codec;
import conn.frame.Packet;

public class UnzipInterceptor implements PipelineHandler<Packet, Packet> {

    @NonNull
    public final EncryptBodyHelper unzipper;

    public UnzipInterceptor(@NonNull final Supplier<Rc4Codec> codecSupplier) {
        this.unzipper = new EncryptBodyHelper(new UnzipFunction(codecSupplier));
    }

    public static byte[] unzipBytes(Supplier codecSupplier, byte[] arr) {
        Rc4Codec codec = (Rc4Codec) codecSupplier.get();
        // 没有可用的codec时原样返回
        return codec != null
                ? codec.decrypt(arr)
                : arr;
    }

    @Nullable
    @Override
    public Packet handle(@NonNull AbstractChannel<?> channel, @NonNull Packet msg) throws Exception {
        try {
            return unzipper.encrypt(msg);
        } catch (Exception e) {
            // Unlike the other failure events, this one records only the cause, the packet and the
            // channel type.
            channel.setTag(new EncryptBodyHelper.EncryptFailEvent(e, msg, channel.getType()));
            throw e;
        }

    }
}
