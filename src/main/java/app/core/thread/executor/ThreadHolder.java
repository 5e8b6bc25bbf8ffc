/*
 * Hands out two process-wide threads that are built on first use. One is a bounded pool from
 * ThreadPools with numbered thread names, and the other is a started HandlerThread. Callers reach
 * both through get().
 */
package app.core.thread.executor;

import android.os.HandlerThread;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import app.threadpool.ThreadPools;

/**
 * Lazily built, process-wide threads of the SDK: a bounded worker pool and one started
 * HandlerThread whose looper runs the timed refreshes.
 */
public final class ThreadHolder {

    public static final Supplier<ThreadPoolExecutor> POOL = lazy(() -> {
        // The counter belongs to this pool's thread factory, so its threads are named sdk-pool-1,
        // sdk-pool-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        return ThreadPools.newBoundedPool(r -> new Thread(r, "sdk-pool-" + count.incrementAndGet()));
    });

    public static final Supplier<HandlerThread> WORKER_THREAD = lazy(() -> {
        HandlerThread thread = new HandlerThread("sdk-worker");
        // The thread is started before it is handed out, so a caller can take its looper at once.
        thread.start();
        return thread;
    });

    private ThreadHolder() {
    }

    private static <T> Supplier<T> lazy(Supplier<T> factory) {
        return new Supplier<T>() {
            private volatile T value;

            @Override
            public T get() {
                T v = value;
                if (v == null) {
                    // The volatile read, followed by a second check under the lock, makes racing
                    // callers share one built value rather than each running the factory.
                    synchronized (this) {
                        v = value;
                        if (v == null) {
                            value = v = factory.get();
                        }
                    }
                }
                return v;
            }
        };
    }
}
