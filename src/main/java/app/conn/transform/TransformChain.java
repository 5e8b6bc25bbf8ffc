/*
 * Applies ordered lists of same-type transformers to data, one list inbound and one outbound, each
 * result feeding the next transformer. Unlike HandlerPipeline, it catches nothing, so a
 * transformer's exception reaches the caller.
 */
package app.conn.transform;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 入站/出站转换链，分别对数据做转换
 * @param <T>
 */
public class TransformChain<T> {
    public final List<Transformer<T>> inboundTransformers = new ArrayList<>();
    public final List<Transformer<T>> outboundTransformers = new ArrayList<>();

    @NonNull
    public TransformChain<T> addInbound(@NonNull Transformer<T> transformer) {
        inboundTransformers.add(transformer);
        return this;
    }

    @NonNull
    public TransformChain<T> addOutbound(@NonNull Transformer<T> transformer) {
        outboundTransformers.add(transformer);
        return this;
    }

    @Nullable
    public T applyInbound(@NonNull T data) {
        T current = data;
        for (Transformer<T> t : inboundTransformers) {
            // The null check runs before each transformer, so once a step returns null the rest
            // are skipped; a null from the last step is returned as is.
            if (current != null) {
                if (t != null) {
                    current = t.transform(current);
                }
            } else {
                return null;
            }
        }
        // With no transformers, or only null ones, the input comes back unchanged.
        return current;
    }

    @Nullable
    public T applyOutbound(@NonNull T data) {
        // Mirrors applyInbound over outboundTransformers.
        T current = data;
        for (Transformer<T> t : outboundTransformers) {
            if (current != null) {
                if (t != null) {
                    current = t.transform(current);
                }
            } else {
                return null;
            }
        }
        return current;
    }
}
