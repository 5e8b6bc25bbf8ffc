/*
 * Remembers Long ids in a descending TreeSet and removes each one after a fixed delay through the
 * given scheduler. contains therefore answers whether an id was recorded recently.
 */
package app.dedup;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import java.util.Optional;

/**
 * 基于时间去重的去重过滤器
 */
public class ScheduledDedupFilter implements LongDedupFilter {

    public final ScheduledExecutorService scheduler;
    public final SortedSet<Long> ids = new TreeSet<>(Collections.reverseOrder());
    public final long expireAfter;
    public final TimeUnit unit;

    /**
     * @param expireAfter  过期时间
     * @param unit         时间单位
     * @param scheduler    调度器
     */
    public ScheduledDedupFilter(long expireAfter,
                                @NonNull TimeUnit unit,
                                @NonNull ScheduledExecutorService scheduler) {
        this.expireAfter = expireAfter;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    /**
     * Runs on a scheduler thread and takes the same lock as the other methods.
     */
    private synchronized void expire(@NonNull Long id) {
        ids.remove(id);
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
        // Each record schedules its own removal, and recording an id again does not extend it.
        // Example with a 10 s window: records at 0 s and 5 s both end at 10 s, when the first
        // removal runs.
        scheduler.schedule(() -> ScheduledDedupFilter.this.expire(id), expireAfter, unit);
    }

}
