package app.base.concurrent.task.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The shared background executor: get().submit(task) runs the task off the calling thread. */
public final class AsyncTask {
    private static final AsyncTask INSTANCE = new AsyncTask();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AsyncTask get() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
