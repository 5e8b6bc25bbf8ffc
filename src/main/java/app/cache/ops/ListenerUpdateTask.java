/*
 * ConnStateManager.postIdle uses it. For each listener passed to accept, it calls notifyReset, so
 * onReset runs inside runSafely.
 */
package app.cache.ops;

import java.util.function.Consumer;

public final class ListenerUpdateTask implements Consumer<PageCallback> {
    public final ConnStateManager owner;


    public ListenerUpdateTask(ConnStateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(PageCallback it) {
        owner.notifyReset(it);
    }
}
