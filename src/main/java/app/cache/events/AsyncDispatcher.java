/*
 * Runs packet delivery on one background thread. dispatchAsync submits a task that hands the
 * listener set to CommonUtils.forEachItem with a ListenerNotifyTask, whose accept calls the static
 * notifyListener, which calls onRequest. Tasks run one at a time, in the order they were
 * submitted.
 */
package app.cache.events;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import conn.frame.Packet;
import app.util.misc.CommonUtils;

/**
 * 异步分发器。
 *
 * <p>将事件请求提交到后台单线程执行。</p>
 *
 * <p>Use:</p>
 * <pre>
 * {@code
 * asyncDispatcher.dispatchAsync(packet);
 * }
 * </pre>
 */
public class AsyncDispatcher {

    /**
     * A copy-on-write set ignores a listener that is added twice, and other threads can add or
     * remove listeners without extra locking.
     */
    public final CopyOnWriteArraySet<DispatchListener> listeners
            = new CopyOnWriteArraySet<>();

    /**
     * 后台线程（单线程执行）。
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // === 2. 监听器管理 ===

    public void addListener(@NonNull DispatchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull DispatchListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    // === 3. 分发 ===

    /**
     * 异步分发请求。
     *
     * <p>在后台线程执行，不阻塞调用线程。</p>
     */
    public void dispatchAsync(@NonNull Packet request) {
        // The caller returns at once, and the packet reference is read later on the executor
        // thread.
        executor.submit(() -> {
            CommonUtils.forEachItem(listeners, new ListenerNotifyTask(request));
        });
    }

    /**
     * 分发监听器。
     */
    public static void notifyListener(Packet request, DispatchListener listener) {
        listener.onRequest(request);
    }
}
