/*
 * One same-type step of a TransformChain; a null result makes the chain return null.
 */
package app.conn.transform;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 入站或出站数据转换器
 * @param <T>
 */
public interface Transformer<T> {

    @Nullable
    T transform(@NonNull T data);
}
