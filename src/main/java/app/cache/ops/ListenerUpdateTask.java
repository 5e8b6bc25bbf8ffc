package app.cache.ops;

import s.a.c.v;

public final class ListenerUpdateTask implements v<PageCallback> {
    public final ConnStateManager owner;


    public ListenerUpdateTask(ConnStateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(PageCallback it) {
        owner.notifyReset(it);
    }
}
