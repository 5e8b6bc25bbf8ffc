package app.core.tcp.connection.util;

import java.util.concurrent.Future;

/**
 * Small helpers of the long-link schedulers.
 */
public final class Tasks {
    private Tasks() {
    }

    /**
     * Cancels a pending task without interrupting it; null is ignored.
     */
    public static void cancelFuture(Future<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }
}
