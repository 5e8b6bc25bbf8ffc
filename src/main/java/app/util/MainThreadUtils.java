/*
 * Runs work on the Android main thread. runOnMainThread calls the Runnable inline when already on
 * that thread, and otherwise posts it to a Handler bound to the main Looper. Off the main thread,
 * the work may not have finished when the method returns.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MainThreadUtils {

    public static Handler mainHandler;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 是否在主线程
     */
    public static boolean isMainThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 9988, new Class[]{}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 使runnable运行在主线程
     *
     * @param runnable 要执行的runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 9989, new Class[]{Runnable.class}, Void.class).isSupported) {
            return;
        }
        // The Handler is created lazily under the class lock, so concurrent first callers share a
        // single instance.
        synchronized (MainThreadUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Determine whether it is in the main thread
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
