/*
 * Runs submitted tasks asynchronously on a fixed pool of three threads; tasks beyond three wait in
 * the pool's queue.
 */
package app.push.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultTaskExecutor implements TaskExecutor {
    public final ExecutorService executor;

    public DefaultTaskExecutor() {
        executor = Executors.newFixedThreadPool(3);
    }

    @Override
    public void submit(Runnable task) {
        executor.submit(task);
    }
}
