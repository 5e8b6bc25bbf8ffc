/*
 * DedupFilter for Long ids that can also peek at one end of its set.
 */
package app.dedup;

import androidx.annotation.NonNull;

import java.util.Optional;

public interface LongDedupFilter extends DedupFilter<Long> {

    /**
     * 获取集合中最大的一个元素
     */
    @NonNull
    Optional<Long> peekOldest();

}
