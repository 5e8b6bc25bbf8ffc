/*
 * Holds the shared computation and IO pools as statics created at class load, plus factories that
 * size pools from the processor count. Both factories return MonitoredThreadPool, so listeners can
 * be attached to any pool they create.
 */
package app.threadpool;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ThreadPools {

    public final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this is 9.
     */
    public final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    public final static long KEEP_ALIVE_SECONDS = 30L;

    // The app's shared pools: CPU-bound work, and blocking IO with more threads.
    public final static AtomicReference<MonitoredThreadPool> COMPUTATION_THREAD_POOL =
            new AtomicReference<>(newBoundedPool(Executors.defaultThreadFactory()));
    /**
     * Fixed at MAX_POOL_SIZE threads, 9 on four processors; each AtomicReference lets a pool be
     * swapped with set and seen by other threads.
     */
    public final static AtomicReference<MonitoredThreadPool> IO_THREAD_POOL =
            new AtomicReference<>(newFixedPool(MAX_POOL_SIZE, Executors.defaultThreadFactory()));

    /**
     * 创建一个核心数为 CPU 核心数、最多是【2*核心数+1】的线程池
     *
     * @param threadFactory 自定义线程 factory
     * @return 有界线程池
     */
    public static MonitoredThreadPool newBoundedPool(ThreadFactory threadFactory) {
        // Starts with CPU_COUNT core threads over an unbounded LinkedBlockingQueue, so submissions
        // are queued rather than rejected.
        return new MonitoredThreadPool(
                CPU_COUNT, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory
        );
    }

    /**
     * 创建一个固定线程数的线程池
     *
     * @param coreSize      核心线程数量
     * @param threadFactory 自定义线程 factory
     * @return 有界线程池
     */
    public static MonitoredThreadPool newFixedPool(int coreSize, ThreadFactory threadFactory) {
        // Core and maximum are equal, so the thread count stays at coreSize.
        return new MonitoredThreadPool(
                coreSize, coreSize,
                KEEP_ALIVE_SECONDS, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory
        );
    }

}
