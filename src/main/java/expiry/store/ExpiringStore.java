/*
 * Contract for a key set whose entries are added with a lifetime and later drop out.
 */
package expiry.store;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public interface ExpiringStore<T> {
    void add(@NonNull T key, long timeSpan, @NonNull TimeUnit unit);

    boolean contains(@NonNull T key);

    void clear();

    void remove(@NonNull T key);
}
