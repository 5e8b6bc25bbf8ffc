package app.cache.events;

import conn.frame.Packet;

import s.a.c.u;
import s.a.c.v;

/**
 * 替代 notifyListener Lambda。
 */
public final class ListenerNotifyTask implements v {
    public final Packet request;

    public ListenerNotifyTask(Packet dispatch) {
        this.request = dispatch;
    }

    @Override
    public v a(v after) {
        return u.a(this, after);
    }

    @Override
    public final void accept(Object obj) {
        // Runs for each DispatchListener on the AsyncDispatcher background thread, with the same
        // packet for all.
        AsyncDispatcher.notifyListener(request, (DispatchListener) obj);
    }
}
