package app.dedup;

import f.b.l0;

import expiry.store.ExpiringStore;

import java.util.concurrent.TimeUnit;

public class SimpleDedupFilter<T> {

    public final ExpiringStore<T> filter;

    public SimpleDedupFilter(@l0 ExpiringStore<T> filter) {
        this.filter = filter;
    }

    public synchronized void clear() {
        filter.clear();
    }

    public boolean contains(@l0 T id) {
        return filter.contains(id);
    }

    /**
     * Each id carries its own lifetime here, unlike TimedDedupFilter, which fixes one lifetime per
     * filter.
     */
    public synchronized void add(@l0 T id, long expireAfter, @l0 TimeUnit unit) {
        filter.add(id, expireAfter, unit);
    }

}
