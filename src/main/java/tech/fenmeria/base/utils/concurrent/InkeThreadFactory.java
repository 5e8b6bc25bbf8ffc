/*
 * Each newThread call names its thread with the prefix and the next count, starting at 1, so a
 * prefix of "io-" gives "io-1", then "io-2".
 */
package tech.fenmeria.base.utils.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named prefix + a running number, with the given priority and daemon flag.
 */
public class InkeThreadFactory implements ThreadFactory {
    private final String prefix;
    private final int priority;
    private final boolean daemon;
    /**
     * Atomic, so concurrent calls still get distinct numbers.
     */
    private final AtomicInteger count = new AtomicInteger();

    public InkeThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
        // An out-of-range priority is clamped into 1..10, so setPriority does not throw.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        thread.setDaemon(daemon);
        return thread;
    }
}
