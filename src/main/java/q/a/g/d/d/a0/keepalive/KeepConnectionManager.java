/*
 * Watches a ConnectionManager and rebuilds dead channels. setConnection attaches: it listens to
 * the manager's channel registry for added and removed channels, puts one shared listener on every
 * channel, schedules checkChannels every second and registers for app foreground events. stop, or
 * attaching a different manager, undoes these steps. checkChannels reconnects the whole connection
 * when no channels exist; otherwise it reconnects each factory type whose channel is absent or
 * inactive. A timeout or handshake-error event on a channel unregisters and closes it, then
 * reconnects its type. The connection field and two id sets are shared across scheduler, listener
 * and caller threads.
 */
package q.a.g.d.d.a0.keepalive;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.lifecycle.AppStateListener;
import app.lifecycle.AppStateMonitor;
import app.conn.address.PeerAddress;
import app.codec.unsigned.UInt64;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import retry.TimeoutEvent;
import app.conn.session.ConnectionManager;
import sdk.net.link.core.impl.channel.ConnChannel;
import app.channel2.ChannelFactoryLoader;
import app.cache.listener.PageListener;
import app.cache.listener.PageListenerDispatch;
import q.a.g.d.d.c0.handshake.event.HandshakeErrorEvent;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import app.cache.registry.ComponentRegistry;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.conn.event.ConnEventListener;
import app.conn.event.EventNotifier;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.connection.IpManager;

/**
 * 保持连接活动监听器
 *
 * 定时及回到前台时检测各个通道，重建失活连接
 *
 */
public class KeepConnectionManager implements ConnectionKeeper {
    public static final String TAG = "KeepConnectionActive";
    /**
     * Monitor used by startLiveCheck and stopLiveCheck so that replacing and cancelling the
     * scheduled task never interleave.
     */
    public final Object liveCheckLock = new Object();
    /**
     * Handle of the periodic checkChannels task. Before a new handle is stored, the previous one
     * is passed to CommonUtils.cancelFuture.
     */
    @GuardedBy("mLiveCheckFutureLock") public ScheduledFuture<?> liveCheckFuture;
    /**
     * Ids of channels that already carry channelListener. A channel reported twice, once from the
     * initial snapshot and again through onAdded, gets the listener only once.
     */
    @GuardedBy("observeChannels")
    public final Set<String> observeChannels = new HashSet<>();
    /**
     * Keys of registries that already carry channelGroupListener, built from the registry's
     * hashCode as a decimal string.
     */
    @GuardedBy("observeChannelPools")
    public final Set<String> observeChannelPools = new HashSet<>();
    /**
     * Owned by the caller. This class only schedules on it and cancels its own task; it never
     * shuts the scheduler down.
     */
    public final ScheduledExecutorService scheduler;

    /**
     * Built once so the exact same instance can later be passed to AppStateMonitor.removeListener.
     */
    public final AppStateListener networkListener = createNetworkListener();
    /**
     * A single instance is shared by every observed channel. The instance is what the id set
     * deduplicates.
     */
    public final PageListener channelListener = createChannelListener();
    public final ComponentRegistry.RegistryListener channelGroupListener = createChannelGroupListener();

    /**
     * Null before the first setConnection and after stop. Callbacks copy it into a local before
     * checking it, so a concurrent stop cannot null it between the check and the use.
     */
    @Nullable public ConnectionManager connection;

    public KeepConnectionManager(@NonNull ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Only onDisconnect and onEvent act on their own. Every other callback forwards to
     * EventNotifier or PageListenerDispatch with this listener as the source.
     */
    @NonNull
    private PageListener createChannelListener() {
        return new PageListener() {

            @Override
            public void onError(@NonNull ErrorEvent event) {
                EventNotifier.notifyError(this, event);
            }

            @Override
            public void onResponse(@NonNull ResponseEvent response) {
                EventNotifier.notifyResponse(this, response);
            }

            @Override
            public void onDisconnect(@NonNull DisconnectEvent event) {
                // Any disconnect runs a full check at once instead of waiting for the next
                // one-second tick.
                checkChannels();
            }

            @Override
            public void onEvent(@NonNull Object event) {
                // Only timeouts and handshake errors force a reconnect, and both carry the channel
                // type that failed. Every other event falls through and is ignored.
                final boolean timeout = event instanceof TimeoutEvent;
                final boolean handshakeError = event instanceof HandshakeErrorEvent;
                if (timeout | handshakeError) {
                    String type;
                    if (timeout) {
                        TimeoutEvent evt = (TimeoutEvent) event;
                        type = evt.type;
                    } else {
                        HandshakeErrorEvent evt = (HandshakeErrorEvent) event;
                        type = evt.type;
                    }
                    // If there is no manager, or it is shut down, there is nothing to reconnect,
                    // so the event is dropped.
                    final ConnectionManager current = connection;
                    if (current == null || current.isShutdown()) {
                        return;
                    }
                    LogHelper.warn(TAG, String.format("\u2757\ufe0f\u2757\ufe0f watch event: %s, close and try reconnect %s ...", event, type));

                    // The registry hands back the removed channel. Only a still-active channel is
                    // closed and reconnected here; an absent or inactive one is left for
                    // checkChannels to pick up.
                    final ConnChannel channel = current.getChannelRegistry().unregister(type);
                    if (channel != null && channel.isActive()) {
                        if ("quic".equalsIgnoreCase(type)) {
                            final String channelType = type;
                            // quic 通道在关闭完成后再重连
                            channel.addSendCallback(new ConnEventListener() {
                                @Override
                                public void onEvent(@NonNull Object event) {
                                    EventNotifier.notifyEvent(this, event);
                                }

                                @Override
                                public void onResponse(@NonNull ResponseEvent response) {
                                    EventNotifier.notifyResponse(this, response);
                                }

                                @Override
                                public void onDisconnect(@NonNull DisconnectEvent event) {
                                    // Reconnects through the manager captured when the event
                                    // arrived, even if setConnection has since switched to another
                                    // one.
                                    current.reconnectWith(channelType);
                                }

                                @Override
                                public void onError(@NonNull ErrorEvent error) {
                                    EventNotifier.notifyError(this, error);
                                }
                            });
                            channel.close();
                        } else {
                            channel.close();
                            // Non-quic types reconnect right after close returns, without waiting
                            // for a disconnect callback.
                            current.reconnectWith(type);
                        }
                    }
                }
            }

            @Override
            public void onEntryAdded(@NonNull HandshakeResultEvent event) {
                PageListenerDispatch.onEntryAdded(this, event);
            }

            @Override
            public void onEntryRemoved(@NonNull HandshakeResultEvent event) {
                PageListenerDispatch.onEntryRemoved(this, event);
            }

            @Override
            public void onRefAdded(@NonNull LoginResultEvent event) {
                PageListenerDispatch.onRefAdded(this, event);
            }

            @Override
            public void onRefRemoved(@NonNull LoginResultEvent event) {
                PageListenerDispatch.onRefRemoved(this, event);
            }

            @Override
            public void onPageFetched(long time, @NonNull PeerAddress address) {
                PageListenerDispatch.onPageFetched(this, time, address);
            }

            @Override
            public void onItemsChanged(@NonNull ConnectFail fail) {
                PageListenerDispatch.onItemsChanged(this, fail);
            }

            @Override
            public void onPageCleared(long time, @NonNull PeerAddress address) {
                PageListenerDispatch.onPageCleared(this, time, address);
            }

            @Override
            public void onPageUpdated(@NonNull ConnectCancel cancel) {
                PageListenerDispatch.onPageUpdated(this, cancel);
            }

            @Override
            public void onPageLoaded(@NonNull PeerAddress address) {
                PageListenerDispatch.onPageLoaded(this, address);
            }

            @Override
            public void onGroupChanged(@NonNull ConnectSuccess success) {
                PageListenerDispatch.onGroupChanged(this, success);
            }

            @Override
            public void onPageReleased(long time, @NonNull PeerAddress address) {
                PageListenerDispatch.onPageReleased(this, time, address);
            }
        };
    }

    /**
     * Keeps the observed-id set in step with channels that the registry adds or removes after the
     * attach.
     */
    @NonNull
    private ComponentRegistry.RegistryListener createChannelGroupListener() {
        return new ComponentRegistry.RegistryListener() {
            @Override
            public void onAdded(@NonNull ConnChannel channel) {
                observeChannel(channel);
            }

            @Override
            public void onRemoved(@NonNull ConnChannel channel) {
                stopObservingChannel(channel);
            }
        };
    }

    @NonNull
    private AppStateListener createNetworkListener() {
        return new AppStateListener() {
            @Override
            public void onForeground() {
                // Coming back to the foreground runs a check at once rather than waiting up to a
                // second.
                checkChannels();
            }

            @Override
            public void onBackground() {
                // do nothing
            }
        };
    }

    private void observeChannel(@NonNull ConnChannel channel) {
        final String id = channel.getId();
        // The contains-then-add runs inside one synchronized block, which is what stops two
        // threads from both attaching the listener. The listener itself is added after the lock is
        // released.
        synchronized (observeChannels) {
            if (observeChannels.contains(id)) {
                return;
            }
            observeChannels.add(id);
        }
        channel.addSenderListener(channelListener);
    }

    private void startLiveCheck() {
        synchronized (liveCheckLock) {
            CommonUtils.cancelFuture(liveCheckFuture);
            // Fixed rate with a one-second initial delay and period: the checks fall at about 1 s,
            // 2 s, 3 s after the attach. checkChannels is synchronized on this, so it never
            // overlaps setConnection or stop.
            liveCheckFuture = scheduler.scheduleAtFixedRate(this::checkChannels, 1, 1, TimeUnit.SECONDS);
        }
    }

    private void registerNetworkListener() {
        AppStateMonitor monitor = AppStateMonitor.getInstance();
        monitor.addListener(networkListener);
    }

    private void observeChannelGroup(@NonNull ComponentRegistry channelGroup) {
        // Registries are told apart only by hashCode, so two registries with equal hash codes
        // share one key.
        final String key = String.valueOf(channelGroup.hashCode());
        synchronized (observeChannelPools) {
            if (observeChannelPools.contains(key)) {
                return;
            }
            observeChannelPools.add(key);
        }

        channelGroup.addListener(channelGroupListener);
    }

    private void observeAllChannels(@NonNull Collection<ConnChannel> channels) {
        for (ConnChannel channel : channels) {
            // Null entries in the collection are skipped instead of failing the whole walk.
            if (channel == null) {
                continue;
            }
            observeChannel(channel);
        }
    }

    /**
     * Chooses between two recoveries. When the manager has no channels at all, it reconnects the
     * whole connection to its current target. Otherwise it reconnects individual channel types. A
     * null or shut-down manager makes the call a no-op.
     */
    private synchronized void checkChannels() {
        final ConnectionManager current = connection;
        if (current == null) {
            return;
        }
        if (current.isShutdown()) {
            return;
        }
        if (!current.hasChannels()) {
            final UInt64 currentConnect = current.getCurrentConnect();
            // With no current target, nothing is reconnected until a later tick. The early return
            // skips the per-type loop in both cases.
            if (currentConnect != null) {
                LogHelper.debug(TAG, "all channels are inactive, now try to reconnect");
                current.connect(currentConnect);
            }
            return;
        }

        Map<String, ConnChannel> snapshot = current.getChannelRegistry().snapshot();
        // 遍历所有通道类型，检测连接是否存活，失活则重连
        for (String type : ChannelFactoryLoader.getFactories().keySet()) {
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            ConnChannel channel = snapshot.get(type);
            // A missing channel and an inactive one are treated alike. A type for which IpManager
            // reports no addresses is skipped. Example: with factories tcp and quic, an active tcp
            // channel and no quic channel that still has addresses, only reconnectWith("quic")
            // runs.
            if (channel == null || !channel.isActive()) {
                if (!IpManager.isEmptyForType(type)) {
                    LogHelper.debug(TAG, String.format("%s channel is inactive, now reconnect", type));
                    current.reconnectWith(type);
                }
            }
        }
    }

    /**
     * The registry's channels are snapshotted before its listener is removed. After that, the
     * periodic task is cancelled and the foreground listener removed. Callers pass the old manager
     * while holding this object's monitor.
     */
    private void detachConnection(@NonNull ConnectionManager current) {
        // 取消注册事件
        ComponentRegistry channelGroup = current.getChannelRegistry();
        // 取消订阅下属通道事件
        Collection<ConnChannel> channels = channelGroup.snapshot().values();
        // 取消监听子连接订阅/取消事件
        unobserveChannelGroup(channelGroup);
        // 取消监听 消息收发子连接事件
        unobserveAllChannels(channels);
        // 停止连接存活检测
        stopLiveCheck();
        // 取消监听应用前后台
        unregisterNetworkListener();
    }

    private void unregisterNetworkListener() {
        AppStateMonitor monitor = AppStateMonitor.getInstance();
        monitor.removeListener(networkListener);
    }

    /**
     * The cancelled handle stays in the field and is cancelled again by the next startLiveCheck
     * before it is replaced.
     */
    private void stopLiveCheck() {
        synchronized (liveCheckLock) {
            CommonUtils.cancelFuture(liveCheckFuture);
        }
    }

    private void stopObservingChannel(@NonNull ConnChannel channel) {
        final String id = channel.getId();
        channel.addReceiverListener(channelListener);
        synchronized (observeChannels) {
            // Removing the id lets a later onAdded for a channel with the same id observe it
            // again.
            observeChannels.remove(id);
        }
    }

    private void unobserveChannelGroup(@NonNull ComponentRegistry channelGroup) {
        final String key = String.valueOf(channelGroup.hashCode());

        channelGroup.removeListener(channelGroupListener);
        synchronized (observeChannelPools) {
            // Dropping the key lets observeChannelGroup attach again if the same registry is
            // reattached later.
            observeChannelPools.remove(key);
        }
    }

    private void unobserveAllChannels(@NonNull Collection<ConnChannel> channels) {
        for (ConnChannel channel : channels) {
            if (channel == null) {
                continue;
            }
            channel.addReceiverListener(channelListener);
        }
        // Clears every observed id, not only those in the given collection, so the next attach
        // starts from an empty set.
        synchronized (observeChannels) {
            observeChannels.clear();
        }
    }

    /**
     * Passing the already-attached manager does nothing. Otherwise the old manager is fully
     * detached before the field changes. Then the new registry and its current channels are
     * observed, the periodic check is rescheduled and the foreground listener is added.
     */
    @Override
    public synchronized void setConnection(@NonNull ConnectionManager connection) {
        ConnectionManager current = this.connection;
        if (current == connection) {
            return;
        }
        if (this.connection != null) {
            detachConnection(current);
        }
        // The field is set before observing begins, so listener callbacks fired during the attach
        // already read the new manager.
        this.connection = connection;

        // 订阅 channel group 的新增/删除事件
        ComponentRegistry channelGroup = connection.getChannelRegistry();
        // 订阅下属通道事件
        Collection<ConnChannel> channels = channelGroup.snapshot().values();

        // A channel that appears both in the snapshot and through onAdded is observed once,
        // because observeChannel checks the id set.
        observeChannelGroup(channelGroup);
        observeAllChannels(channels);
        // 开始连接存活检测
        startLiveCheck();
        // 监听应用前后台
        registerNetworkListener();
    }

    /**
     * The field is nulled before detaching, so unsynchronized listener callbacks return early. A
     * repeated stop finds null and returns.
     */
    @Override
    public synchronized void stop() {
        final ConnectionManager current = this.connection;
        if (current == null) {
            return;
        }
        this.connection = null;

        detachConnection(current);
    }
}
