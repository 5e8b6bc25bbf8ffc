/*
 * Hands the IBinder from a bound service over a one-slot blocking queue, exposed directly and
 * through getBinderQueue. onServiceConnected does the put on a worker from the shared executor, so
 * a put that blocks while the slot is full never stalls the callback thread. The executor allows
 * three threads and queues 2048 tasks; DiscardPolicy silently drops any task beyond that.
 */
package com.netease.htprotect.openid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class OaidServiceConnection implements ServiceConnection {

    // 线程池
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(2048), new ThreadPoolExecutor.DiscardPolicy());

    // 标记是否绑定过
    public boolean isBound = false;

    // Binder队列
    public final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(1);

    public static LinkedBlockingQueue getBinderQueue(OaidServiceConnection connection) {
        return connection.binderQueue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // 加入到线程池的任务队列
        executor.execute(() -> {
            try {
                // 加入队列
                binderQueue.put(iBinder);
            } catch (InterruptedException e) {
                // If the wait is interrupted, the stale binder is cleared and the put retried, so
                // the newest binder takes the slot. A second interrupt drops it.
                binderQueue.clear();
                try {
                    binderQueue.put(iBinder);
                } catch (InterruptedException ignored) {
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {

        // do nothing
    }
}
