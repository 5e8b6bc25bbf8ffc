/*
 * Adapts an ExpiringStore to DedupFilter by giving every recorded id the same expiry, set at
 * construction. All three methods lock this instance around the store call.
 */
package app.dedup;

import androidx.annotation.NonNull;

import expiry.store.ExpiringStore;

import java.util.concurrent.TimeUnit;

public class TimedDedupFilter<T> implements DedupFilter<T> {

    public final ExpiringStore<T> delegate;
    public final long expireAfter;
    public final TimeUnit unit;

    public TimedDedupFilter(@NonNull ExpiringStore<T> delegate, long expireAfter, @NonNull TimeUnit unit) {
        this.delegate = delegate;
        this.expireAfter = expireAfter;
        this.unit = unit;
    }

    @Override
    public synchronized boolean contains(@NonNull T id) {
        return delegate.contains(id);
    }

    @Override
    public synchronized void clear() {
        delegate.clear();
    }

    @Override
    public synchronized void record(@NonNull T id) {
        // A repeated record is passed to the store again; whether that renews the expiry depends
        // on the store.
        delegate.add(id, expireAfter, unit);
    }

}
