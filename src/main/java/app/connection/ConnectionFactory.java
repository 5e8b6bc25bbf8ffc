/*
 * Builds connection sessions. Each ConnectionManager gets one process-wide dedup filter, a shared
 * default message factory, and an address source backed by IpManager's cache. createSession then
 * attaches a stats listener, the caller's callbacks and dispatch listeners, and per-channel page
 * listeners. The dedup filter is created lazily once, on the executor from ConfigurationManager,
 * and every later session reuses it.
 */
package app.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cache.events.DispatchListener;
import app.cache.listener.PageListener;
import app.cache.ops.PageCallback;
import app.cache.registry.ComponentRegistry;
import app.config6.ConfigurationManager;
import app.conn.address.PeerAddress;
import sdk.net.link.core.impl.channel.ConnChannel;
import sdk.net.link.core.impl.channel.message.factory.MessageFactory;
import app.conn.session.ConnectionManager;
import app.conn.session.SessionFactory;
import app.conn.stats.ConnStatsListener;
import app.dedup.LongDedupFilter;
import app.dedup.ScheduledDedupFilter;
import app.msg.select.MessageGroupStore;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConnectionFactory implements SessionFactory {
    public static final MessageFactory.Default DEFAULT_MESSAGE_FACTORY = new MessageFactory.Default();
    public static volatile LongDedupFilter dedupFilter = null;

    /**
     * Adapts IpManager's static address cache to the MessageGroupStore lookups the session uses;
     * after the first read, lookups for a type are served from memory.
     */
    public static final class IpAddressSource implements MessageGroupStore {
        public IpAddressSource() {
        }

        @Override
        public List<PeerAddress> get(@NonNull String str) {
            return IpManager.getAddressesByType(str);
        }

        @Override
        public boolean isEmpty() {
            return IpManager.isCacheEmpty();
        }
    }

    public ConnectionFactory() {
    }

    /**
     * Double-checked locking on the volatile field. The fast path reads it once without a lock,
     * and the second check inside the lock stops two threads from each creating a filter. The
     * executor is fetched before locking even when another thread wins.
     */
    public static LongDedupFilter getDedupFilter() {
        LongDedupFilter longDedupFilter = dedupFilter;
        if (longDedupFilter != null) {
            return longDedupFilter;
        }
        ScheduledExecutorService service = ConfigurationManager.getConfig().getExecutor();
        synchronized (ConnectionFactory.class) {
            LongDedupFilter longDedupFilter2 = dedupFilter;
            if (longDedupFilter2 != null) {
                return longDedupFilter2;
            }
            // The filter is built with a two-minute window on the configured executor.
            LongDedupFilter scheduledDedupFilter = new ScheduledDedupFilter(2L, TimeUnit.MINUTES, service);
            dedupFilter = scheduledDedupFilter;
            return scheduledDedupFilter;
        }
    }

    @Override
    public ConnectionManager createSession(@Nullable List<PageCallback> list, @Nullable List<DispatchListener> list2, @Nullable final List<PageListener> list3) {
        ConnectionManager connectionManager = new ConnectionManager(getDedupFilter(), DEFAULT_MESSAGE_FACTORY, new IpAddressSource());
        // The stats listener is registered before any caller callback. Null entries in each list
        // are skipped, and null lists are ignored.
        connectionManager.onSessionPacket(new ConnStatsListener("Connection"));
        if (list != null) {
            for (PageCallback pageCallback : list) {
                if (pageCallback != null) {
                    connectionManager.onSessionPacket(pageCallback);
                }
            }
        }
        if (list2 != null) {
            for (DispatchListener dispatchListener : list2) {
                if (dispatchListener != null) {
                    connectionManager.dispatch(dispatchListener);
                }
            }
        }
        if (list3 != null) {
            // list3 is held by reference, so later edits to it change which listeners are attached
            // to channels added from then on.
            connectionManager.getChannelRegistry().addListener(new ComponentRegistry.RegistryListener() {
                @Override
                public void onAdded(@NonNull ConnChannel connChannel) {
                    for (PageListener pageListener : list3) {
                        if (pageListener != null) {
                            connChannel.addSenderListener(pageListener);
                        }
                    }
                }

                @Override
                public void onRemoved(@NonNull ConnChannel connChannel) {
                    for (PageListener pageListener : list3) {
                        if (pageListener != null) {
                            connChannel.addReceiverListener(pageListener);
                        }
                    }
                }
            });
        }
        return connectionManager;
    }
}
