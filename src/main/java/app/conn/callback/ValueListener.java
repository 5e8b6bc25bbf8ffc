package app.conn.callback;

import androidx.annotation.NonNull;

/**
 * 数据监听器：接收并处理指定类型的数据值。
 *
 * @param <T> 监听器关注的数据类型
 */
public interface ValueListener<T> {

    /**
     * ListenerRegistry.dispatch calls this once for each registered listener, passing the same
     * value.
     */
    void onValue(@NonNull T val);
}
