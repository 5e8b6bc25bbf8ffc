/*
 * Wraps an ExpiringStore and lets each add set its own expiry, unlike TimedDedupFilter, which uses
 * one fixed expiry.
 */
package app.dedup;

import androidx.annotation.NonNull;

import expiry.store.ExpiringStore;

import java.util.concurrent.TimeUnit;

public class SimpleDedupFilter<T> {

    public final ExpiringStore<T> filter;

    public SimpleDedupFilter(@NonNull ExpiringStore<T> filter) {
        this.filter = filter;
    }

    public synchronized void clear() {
        filter.clear();
    }

    public boolean contains(@NonNull T id) {
        return filter.contains(id);
    }

    /**
     * clear and add take this instance's lock, while contains goes straight to the store.
     */
    public synchronized void add(@NonNull T id, long expireAfter, @NonNull TimeUnit unit) {
        filter.add(id, expireAfter, unit);
    }

}
