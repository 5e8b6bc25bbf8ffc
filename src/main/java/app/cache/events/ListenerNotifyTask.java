/*
 * Binds one packet to a consumer, so that each listener object passed to accept is cast to
 * DispatchListener and given that packet through AsyncDispatcher.notifyListener.
 */
package app.cache.events;

import conn.frame.Packet;

import java.util.function.Consumer;

/**
 * 替代 notifyListener Lambda。
 */
public final class ListenerNotifyTask implements Consumer {
    public final Packet request;

    public ListenerNotifyTask(Packet dispatch) {
        this.request = dispatch;
    }

    @Override
    public final void accept(Object obj) {
        AsyncDispatcher.notifyListener(request, (DispatchListener) obj);
    }
}
