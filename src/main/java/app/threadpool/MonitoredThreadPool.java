/*
 * Thread pool that reports each task to registered listeners just before and just after it runs,
 * on the worker thread running it. Listeners live in a copy-on-write list, so they can be added or
 * removed from any thread, even during a callback, while each loop walks a snapshot. The
 * constructors only forward to ThreadPoolExecutor.
 */
package app.threadpool;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitoredThreadPool extends ThreadPoolExecutor {

    // 监听者列表
    public final List<TaskListener> listeners = new CopyOnWriteArrayList<>();

    public MonitoredThreadPool(int corePoolSize,
                               int maximumPoolSize,
                               long keepAliveTime,
                               TimeUnit unit,
                               BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public MonitoredThreadPool(int corePoolSize,
                               int maximumPoolSize,
                               long keepAliveTime,
                               TimeUnit unit,
                               BlockingQueue<Runnable> workQueue,
                               ThreadFactory factory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory);
    }

    public MonitoredThreadPool(int corePoolSize,
                               int maximumPoolSize,
                               long keepAliveTime,
                               TimeUnit unit,
                               BlockingQueue<Runnable> workQueue,
                               RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public MonitoredThreadPool(int corePoolSize,
                               int maximumPoolSize,
                               long keepAliveTime,
                               TimeUnit unit,
                               BlockingQueue<Runnable> workQueue,
                               ThreadFactory factory,
                               RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, factory, handler);
    }

    /**
     * Duplicates are kept: a listener added twice is called twice per event.
     */
    public void addListener(@NonNull TaskListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes one matching entry only; a listener that is not present leaves the list unchanged.
     */
    public void removeListener(@NonNull TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * runnable 任务执行之前调用，该方法的执行线程就是运行 runnable 的线程。
     *
     * @param t the thread that will run task {@code r}
     * @param r the task that will be executed
     */
    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Listeners run in registration order. If one throws, later ones are skipped, and
        // ThreadPoolExecutor then neither runs the task nor keeps that worker thread.
        for (TaskListener listener : listeners) {
            listener.onBeforeExecute(t, r);
        }
    }

    /**
     * runnable 任务执行完毕后调用。
     * 方法的调用线程必须是执行 runnable 的线程
     *
     * @param r the runnable that has completed
     * @param t the exception that caused termination, or null if
     *          execution completed normally
     */
    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // For tasks passed through submit, the Future captures exceptions, so t arrives null even
        // when the task failed; execute passes the thrown exception. A throwing listener here
        // stops the remaining ones.
        for (TaskListener listener : listeners) {
            listener.onAfterExecute(r, t);
        }
    }

    /**
     * 任务监听器
     */
    public interface TaskListener {

        /**
         * runnable 任务执行之前调用。
         * 方法的调用线程必须是执行 runnable 的线程
         */
        void onBeforeExecute(Thread t, Runnable r);

        /**
         * runnable 任务执行完毕后调用。
         * 方法的调用线程必须是执行 runnable 的线程
         */
        void onAfterExecute(Runnable r, Throwable t);
    }
}
