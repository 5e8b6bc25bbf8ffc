/*
 * Coalesces bursts of trigger() calls into at most one listener callback per delay window, using
 * an RxJava timer on the computation scheduler. A trigger that arrives while no timer is pending
 * starts one, and later triggers only bump counter. When the timer fires, it clears counter and
 * subscription under the instance lock. It then calls the listener outside the lock, if any
 * trigger arrived.
 */
package q.a.w.m.debounce;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用于延迟处理操作的工具类
 */
public class Debouncer {

    /**
     * 核弹引爆时触发回调
     */
    public TriggerListener listener;
    public long delayMillis = 5000;
    public Subscription subscription = null;

    //计数器
    public int counter = 0;

    /**
     * 核弹触发
     */
    public synchronized void trigger() {
        // Example with the default 5000 ms: triggers at 0, 1000 and 4000 ms raise counter to 3 and
        // give one callback near 5000 ms, because later triggers do not extend the window.
        counter++;
        if (subscription == null || subscription.isUnsubscribed()) {
            schedule();
        }
    }

    /**
     * 设置倒计时
     */
    public void setDelay(long milliseconds) {
        this.delayMillis = milliseconds;
    }

    /**
     * 设置核弹引爆事件监听器
     */
    public void setListener(TriggerListener listener) {
        this.listener = listener;
    }

    /**
     * 重新开始倒计时，到期时若有触发则清零计数并回调
     */
    public synchronized void schedule() {
        if (subscription != null) {
            // Any pending timer is disposed first, so only one countdown is live and its callback
            // will not run.
            subscription.unsubscribe();
        }
        subscription = Observable
                .timer(delayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        boolean fire;
                        synchronized (Debouncer.this) {
                            fire = counter > 0;
                            counter = 0;
                            subscription = null;
                        }
                        if (fire) {
                            notifyListener();
                        }
                    }
                });
    }

    /**
     * 取消当前的触发器
     */
    public synchronized void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * 触发
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onTriggered();
        }
    }

    public interface TriggerListener {

        void onTriggered();
    }
}
