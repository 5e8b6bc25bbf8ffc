/*
 * Singleton that runs background work on one lazily created cached thread pool and posts work to
 * the main thread through a new Handler on the main Looper. execute starts a plain Thread when no
 * pool could be created. Each method first passes through the PatchProxy guard, here bound to the
 * instance.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.IkLog;

public final class ThreadManager {

    /**
     * Created on the first execute call by getExecutor and then reused; it stays null if creation
     * failed.
     */
    public ExecutorService executor;
    public static ChangeQuickRedirect changeQuickRedirect;

    //单例模式
    public static final ThreadManager INSTANCE = new ThreadManager();

    //获取线程池
    private synchronized ExecutorService getExecutor() {
        /**** patch ****/
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9494,
                new Class[0], ExecutorService.class);
        if (proxyResult.isSupported) {
            return (ExecutorService) proxyResult.result;
        }
        /**** patch end ****/
        if (executor == null) {
            try {
                //返回一个可灵活调控线程数量的线程池
                executor = Executors.newCachedThreadPool();
            } catch (Exception e) {
                IkLog.error("create thread service error:" + e.getMessage());
            }
        }
        return executor;
    }

    //使用线程池执行线程任务
    public void execute(Runnable runnable) {
        /**** patch ****/
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 9492,
                new Class[]{Runnable.class}, Void.class).isSupported) {
            return;
        }
        /**** patch end ****/
        ExecutorService threadExcutor = getExecutor();
        if (threadExcutor != null) {
            threadExcutor.execute(runnable);
        } else {
            // Fallback when there is no pool: every task then gets its own new thread.
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    //在主线程执行任务
    public void runOnMainThread(Runnable runnable) {
        /**** patch ****/
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 9493,
                new Class[]{Runnable.class}, Void.class).isSupported) {
            return;
        }
        /**** patch end ****/
        //使用handler
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
