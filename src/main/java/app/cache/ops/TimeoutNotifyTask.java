/*
 * postTimeoutIfOnline creates it after setting code 5. accept passes the captured long to
 * notifyPageChange, which calls the listener's onPageChanged inside runSafely.
 */
package app.cache.ops;

import java.util.function.Consumer;

public final class TimeoutNotifyTask implements Consumer<PageCallback> {
    public final ConnStateManager owner;
    public final long ts;


    public TimeoutNotifyTask(ConnStateManager owner, long ts) {
        this.owner = owner;
        this.ts = ts;
    }

    @Override
    public final void accept(PageCallback it) {
        owner.notifyPageChange(ts, it);
    }
}
