package expiry.store;

import f.b.l0;

import java.util.concurrent.TimeUnit;

/**
 * Keys stay present only for a time span given per key.
 */
public interface ExpiringStore<T> {
    void add(@l0 T key, long timeSpan, @l0 TimeUnit unit);

    boolean contains(@l0 T key);

    void clear();

    void remove(@l0 T key);
}
