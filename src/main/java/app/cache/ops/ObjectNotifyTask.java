/*
 * postObjectIfOnline creates it without changing state. accept forwards the captured object to
 * notifyObject, which calls the listener's onEvent inside runSafely.
 */
package app.cache.ops;

import java.util.function.Consumer;

public final class ObjectNotifyTask implements Consumer<PageCallback> {
    public final ConnStateManager owner;
    public final Object object;


    public ObjectNotifyTask(ConnStateManager owner, Object object) {
        this.owner = owner;
        this.object = object;
    }

    @Override
    public final void accept(PageCallback it) {
        owner.notifyObject(object, it);
    }
}
