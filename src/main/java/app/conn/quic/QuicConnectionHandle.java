/*
 * The cancellable handle returned by QuicChannel.newCall. It wraps the client that call created,
 * or null, together with the channel's single-thread scheduler. Both methods run their client
 * checks on that scheduler, so they are ordered after client tasks already queued. Both also block
 * the calling thread, so neither should be called from the scheduler thread.
 */
package app.conn.quic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.channel.MessageChannel;

import tech.fenmeria.qlink.QLinkClient;

public class QuicConnectionHandle implements MessageChannel.Cancellable {
    /** quic client 引用，可能为 null */
    @Nullable
    public final QLinkClient client;

    /** 执行 QLinkClient 操作的单线程执行器 */
    public final ExecutorService executor;

    /**
     * 构造方法
     *
     * @param client   quic客户端
     * @param executor 执行器
     */
    public QuicConnectionHandle(@Nullable QLinkClient client, @NonNull ExecutorService executor) {
        this.client = client;
        this.executor = executor;
    }

    private boolean isClientOpen(@Nullable QLinkClient client) {
        return client != null && !client.isClosed();
    }

    @Override
    public boolean isCancelled() {
        // A handle with no client, as returned for a refused open, never reports itself as
        // cancelled.
        QLinkClient localQLinkClient = this.client;
        if (localQLinkClient == null) {
            return false;
        }
        Future<Boolean> future = this.executor.submit(() -> !isClientOpen(localQLinkClient));
        try {
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        // If the check fails or is interrupted, the handle reports itself as cancelled.
        return true;
    }

    @Override
    public void cancel() {
        // Stops the client only if it is still open, which makes a repeated cancel harmless.
        Future<?> task = this.executor.submit(() -> {
            QLinkClient localQLinkClient = client;
            if (isClientOpen(localQLinkClient)) {
                localQLinkClient.stop();
            }
        });
        try {
            // Waits at most 3 seconds. A timeout is only logged, and the stop stays queued on the
            // scheduler.
            task.get(3, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }
    }
}
