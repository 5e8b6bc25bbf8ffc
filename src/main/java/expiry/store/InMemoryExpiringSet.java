/*
 * Keeps keys in an in-memory HashSet and drops each one after its time span by scheduling a
 * removal on the given executor. Every access goes through a synchronized method, so timer threads
 * and callers share the set under the instance lock.
 */
package expiry.store;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InMemoryExpiringSet<T> implements ExpiringStore<T> {
    public final HashSet<T>                items;
    public final ScheduledExecutorService executor;

    public InMemoryExpiringSet(@NonNull ScheduledExecutorService executor) {
        this.executor = executor;
        items         = new HashSet<>();
    }

    @Override
    public synchronized void add(@NonNull T key, long timeSpan, @NonNull TimeUnit unit) {
        items.add(key);
        // Re-adding a key that is still present schedules another removal, and the earliest timer
        // removes the key regardless of the later span. clear does not cancel timers.
        executor.schedule(() -> remove(key), timeSpan, unit);
    }

    @Override
    public synchronized boolean contains(@NonNull T key) {
        return items.contains(key);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized void remove(@NonNull T key) {
        items.remove(key);
    }
}
