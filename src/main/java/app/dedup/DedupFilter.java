package app.dedup;

import androidx.annotation.NonNull;

/**
 * @param <T> id 类型
 */
public interface DedupFilter<T> {

    /**
     * id 属于该过滤器集合中，则为重复消息
     */
    boolean contains(@NonNull T id);

    /**
     * 清空所有的 id
     */
    void clear();

    /**
     * 记录消息
     */
    void record(@NonNull T id);

}
