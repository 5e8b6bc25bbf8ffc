/*
 * Holds ValueListeners in a CopyOnWriteArraySet and hands each dispatched value to every non-null
 * listener; an equal listener is stored only once.
 */
package app.conn.registry;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

import app.conn.callback.ValueListener;

/**
 * 监听器注册表：管理 ValueListener 的集合，支持添加、移除与分发。
 *
 * @param <T> 监听器关注的数据类型
 */
public class ListenerRegistry<T> {
    /**
     * 已注册的监听器集合。
     */
    public final CopyOnWriteArraySet<ValueListener<T>> listeners = new CopyOnWriteArraySet<>();

    // 添加监听器
    public void addListener(@NonNull ValueListener<T> listener) {
        listeners.add(listener);
    }

    // 清空监听器
    public void clear() {
        listeners.clear();
    }

    // 分发
    public void dispatch(@NonNull T data) {
        // Iteration covers a snapshot, so changes made during dispatch affect only later passes;
        // an exception from one listener skips the remaining listeners.
        for (ValueListener<T> listener : listeners) {
            if (listener != null) {
                listener.onValue(data);
            }
        }
    }

    // 移除监听器
    public void removeListener(@NonNull ValueListener<T> listener) {
        listeners.remove(listener);
    }
}
