/*
 * Remembers at most capacity Long ids in a descending TreeSet. When an insert overflows the set,
 * the smallest id is dropped, so the filter keeps the largest ids it has seen.
 */
package app.dedup;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import app.util.misc.CommonUtils;
import java.util.Optional;

/**
 * 基于容量去重的去重过滤器。
 */
public class CappedDedupFilter implements LongDedupFilter {

    public final SortedSet<Long> ids = new TreeSet<>(Collections.reverseOrder());
    public final int capacity;

    public CappedDedupFilter(int capacity) {
        // Capacity must be positive; this is checked through CommonUtils.checkState.
        CommonUtils.checkState(capacity > 0);
        this.capacity = capacity;
    }

    @NonNull
    @Override
    public synchronized Optional<Long> peekOldest() {
        if(ids.isEmpty()){
            return Optional.empty();
        }
        return Optional.of(ids.first());
    }

    @Override
    public synchronized boolean contains(@NonNull Long id) {
        return ids.contains(id);
    }

    @Override
    public synchronized void clear() {
        ids.clear();
    }

    @Override
    public synchronized void record(@NonNull Long id) {
        ids.add(id);
        if (ids.size() > capacity) {
            // In reverse order, last() is the smallest id. Example with capacity 2: recording 5, 9
            // and then 3 drops 3 itself, so 3 is not remembered.
            Long last = ids.last();
            ids.remove(last);
        }
    }

}
