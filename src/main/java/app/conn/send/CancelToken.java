/*
 * Cancellation handle: cancel sets a volatile flag, and tokens made by onCancel then run their
 * Runnable.
 */
package app.conn.send;

import androidx.annotation.AnyThread;

public abstract class CancelToken {

    /**
     * 取消消息处理，仅用于移除回调
     */
    public volatile boolean cancelled = false;

    @AnyThread
    public void cancel() {
        this.cancelled = true;
    }

    public static CancelToken onCancel(final Runnable onCancel) {
        return new CancelToken() {
            @Override
            public void cancel() {
                // The flag is set first, so isCancelled already reads true while the onCancel
                // action runs.
                super.cancel();
                onCancel.run();
            }
        };
    }

    public boolean isCancelled(){
        return cancelled;
    }

    //用于未取消Token返回,cancel无操作.
    public static final CancelToken NONE = new CancelToken() {};
}
