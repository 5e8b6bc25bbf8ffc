package app.riskcheck;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs risk-check callbacks on the main thread.
 */
public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
