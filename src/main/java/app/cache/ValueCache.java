/*
 * Stores objects under string keys. A write serializes the object to text, encodes it with the
 * key, then hands it to Storage; a read reverses those steps. Read failures come back as null and
 * write failures as false, because load and put catch every exception. contains, count, remove and
 * isEmpty go straight to storage without catching. Each Async method wraps its synchronous
 * counterpart in a deferred Single that runs on one scheduler, built lazily and shared by every
 * instance.
 */
package app.cache;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.Single;
import rx.schedulers.Schedulers;

import com.google.common.base.Supplier;
import app.threadpool.ThreadPools;
import tech.fenmeria.base.utils.concurrent.InkeThreadFactory;
import com.google.common.base.Suppliers;

public class ValueCache {
    public final Serializer serializer;
    public final Codec codec;
    public final Storage storage;

    public ValueCache(Serializer serializer, Codec codec, Storage storage) {
        this.serializer = serializer;
        this.codec = codec;
        this.storage = storage;
    }

    /**
     * load uses this to treat a stored empty string the same as an absent key.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    // Lazily created single-thread scheduler shared by all asynchronous operations.
    public static final Supplier<Scheduler> scheduler = Suppliers.synchronizedSupplier(
        Suppliers.memoize(new Supplier<Scheduler>() {
            @Override
            public Scheduler get() {
                // Thanks to memoize this runs only on the first scheduler() call, and every later
                // call gets the same Scheduler. The pool is requested with one thread.
                return Schedulers.from(
                    ThreadPools.newFixedPool(
                        1, new InkeThreadFactory("PickleThread-", 10, false)
                    )
                );
            }
        })
    );

    public static Scheduler scheduler() {
        return scheduler.get();
    }

    public boolean contains(final String key) {
        return storage.contains(key);
    }

    /**
     * fromCallable defers the storage call until subscription, and subscribeOn moves it onto the
     * shared scheduler; an unsubscribed Single touches nothing.
     */
    public Single<Boolean> containsAsync(final String key) {
        return Single.fromCallable(
            new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return contains(key);
                }
            }
        ).subscribeOn(scheduler());
    }

    public long count() {
        return storage.count();
    }

    public Single<Long> countAsync() {
        return Single.fromCallable(
            new Callable<Long>() {
                @Override
                public Long call() throws Exception {
                    return count();
                }
            }
        ).subscribeOn(scheduler());
    }

    /**
     * Exceptions thrown by storage propagate to the caller here, unlike in load and put.
     */
    public boolean remove(final String key) {
        return storage.remove(key);
    }

    public boolean isEmpty() {
        return storage.isEmpty();
    }

    public Single<Boolean> isEmptyAsync() {
        return Single.fromCallable(
            new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return isEmpty();
                }
            }
        ).subscribeOn(scheduler());
    }

    public Single<Boolean> removeAsync(final String key) {
        return Single.fromCallable(
            new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return remove(key);
                }
            }
        ).subscribeOn(scheduler());
    }

    /**
     * Passes the Class on to load as the target Type.
     */
    public <T> T get(final String key, final Class<? extends  T> clazz) {
        return load(key, clazz);
    }

    /**
     * The target type is the runtime class of defaultValue, so defaultValue must be non-null for
     * getClass to work. An ArrayList default reads back as a raw ArrayList. With default "x", a
     * missing, empty or undecodable entry returns "x".
     */
    public <T> T getOrDefault(String key, T defaultValue) {
        T ret = get(key, (Class<? extends T>) defaultValue.getClass());
        return ret != null ? ret : defaultValue;
    }

    /**
     * Returns null in four cases: the storage read throws, the value is null or empty, decoding or
     * deserializing throws, or the serializer itself yields null. Callers cannot tell a missing
     * entry from a corrupt one.
     */
    public <T> T load(String key, Type type) {
        String value;
        try {
            value = storage.get(key);
        } catch (Exception e) {
            return null;
        }
        if (isNullOrEmpty(value)) {
            return null;
        }
        try {
            // Decoding must come before deserializing, mirroring put, which encodes after
            // serializing.
            String decoded = codec.decode(key, value);
            return serializer.deserialize(decoded, type);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> Single<T> getAsync(final String key, final Class<? extends T> clazz) {
        return Single.fromCallable(
            new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return get(key, clazz);
                }
            }
        ).subscribeOn(scheduler());
    }

    public <T> Single<T> getAsyncOrDefault(final String key, final T defaultValue) {
        return Single.fromCallable(
            new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return getOrDefault(key, defaultValue);
                }
            }
        ).subscribeOn(scheduler());
    }

    /**
     * Returns storage.put's own result when every step succeeds, and false if serialize, encode or
     * put throws.
     */
    public <T> boolean put(String key, T object) {
        try {
            String serialized = serializer.serialize(object);
            String encoded = codec.encode(key, serialized);
            return storage.put(key, encoded);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The value is captured now but serialized only when the callable runs on the scheduler, so
     * changes made to it before then end up in what is stored.
     */
    public <T> Single<Boolean> putAsync(final String key, final T value) {
        return Single.fromCallable(
            new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return put(key, value);
                }
            }
        ).subscribeOn(scheduler());
    }
}
