package app.cache.ops;

import s.a.c.v;

public final class TimeoutNotifyTask implements v<PageCallback> {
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
