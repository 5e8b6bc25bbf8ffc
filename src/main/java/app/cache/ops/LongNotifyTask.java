/*
 * postLongIfOnline creates it after setting code 3. accept passes the captured number to
 * notifySizeChange, which calls the listener's onSizeChanged inside runSafely.
 */
package app.cache.ops;

import java.util.function.Consumer;

public final class LongNotifyTask implements Consumer<PageCallback> {
    public final ConnStateManager owner;
    public final long num;


    public LongNotifyTask(ConnStateManager owner, long num) {
        this.owner = owner;
        this.num = num;
    }

    @Override
    public final void accept(PageCallback it) {
        owner.notifySizeChange(num, it);
    }
}
