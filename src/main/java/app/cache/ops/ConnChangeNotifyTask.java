/*
 * Holds one ConnectRecord and delivers it to a listener. ConnStateManager.postRecord builds one
 * instance for its listener set, and accept forwards the record through notifyDetailsChange, which
 * calls onDetailsChanged inside runSafely.
 */
package app.cache.ops;

import q.a.g.d.d.a0.a.connect.events.ConnectRecord;

import java.util.function.Consumer;

public final class ConnChangeNotifyTask implements Consumer<PageCallback> {
    public final ConnStateManager owner;
    public final ConnectRecord info;


    public ConnChangeNotifyTask(ConnStateManager owner, ConnectRecord info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void accept(PageCallback it) {
        owner.notifyDetailsChange(info, it);
    }
}
