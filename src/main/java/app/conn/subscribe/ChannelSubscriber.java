/*
 * Subscribes one subscription id on the channels of a ConnectionManager and unsubscribes it again,
 * merging the per-channel outcomes into one SessionCallback. subscribe stores the connection in
 * the volatile conn field and registers connListener on the channel registry, so channels added
 * later are subscribed too. It then runs subscribeChannel for each active channel.
 * subscribeChannel either sends at once through doSubscribe or parks a PageListener until the
 * channel reports a LoginResultEvent or a disconnect. unsubscribe clears conn first, removes the
 * registry listener and sends the unsubscribe packet through doUnsubscribe to each channel in a
 * registry snapshot. Each send reports start, result and timeout events back to the connection
 * through onData.
 */
package app.conn.subscribe;

import app.config6.ConfigurationManager;
import app.conn.address.PeerAddress;
import conn.constant.Command;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import app.conn.session.CallbackDispatcher;
import app.conn.session.ConnectionManager;
import app.conn.session.SessionCallback;
import sdk.net.link.core.impl.channel.ConnChannel;
import app.cache.listener.PageListener;
import app.cache.listener.PageListenerDispatch;
import app.cache.registry.RegistryNotifier;
import app.cache.registry.ComponentRegistry;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.subscribe.SubscribeActions;
import app.subscribe.SubscribeBase;
import event.StartSubscribeEvent;
import event.StartUnSubscribeEvent;
import event.SubscribeResultEvent;
import event.SubscribeTimeoutEvent;
import event.UnsubscribeTimeoutEvent;
import app.conn.event.EventNotifier;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.conn.listener.MessageListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.conn.core.uint.UInt16;

public class ChannelSubscriber extends SubscribeBase {
    public static final String TAG = "ConnSubscriber";

    /**
     * Set by subscribe and cleared by unsubscribe, and null whenever no subscription is active. It
     * is volatile because subscribeChannel and the listener callbacks read it outside the
     * synchronized methods.
     */
    public volatile ConnectionManager conn;

    public ChannelSubscriber(@NonNull String subscribeId) {
        super(subscribeId);
    }

    @NonNull
    private Packet buildRequest(@NonNull ConnectionManager conn, @NonNull String subscribeId,
                                @NonNull UInt16 action) {
        // Builds the packet for the given action through SubscribeActions: subscribe sends
        // ACTION_1, channels added later get ACTION_3, and unsubscribe sends ACTION_2.
        return SubscribeActions.create(subscribeId).buildPacket(conn, action);
    }

    private long getTimestamp() {
        // Returns the configured write timeout in milliseconds. Both send paths pass it to
        // sendWithTimeout and also report it in their timeout events.
        return ConfigurationManager.getConfig().getWriteTimeoutMs();
    }

    /**
     * Added to the channel registry by subscribe and removed by unsubscribe. While it is added,
     * each new channel is subscribed with ACTION_3 and a null callback, and removals are passed on
     * to RegistryNotifier.
     */
    public final ComponentRegistry.RegistryListener connListener = new ComponentRegistry.RegistryListener() {
        @Override
        public void onAdded(@NonNull ConnChannel comp) {
            subscribeChannel(comp, SubscribeActions.ACTION_3, null);
        }

        @Override
        public void onRemoved(@NonNull ConnChannel comp) {
            // Only forwards the removal; no unsubscribe packet is sent to the removed channel
            // here.
            RegistryNotifier.notifyRemoved(this, comp);
        }
    };

    private void subscribeChannel(@NonNull final ConnChannel channel,
                                  @NonNull final UInt16 action,
                                  @Nullable final SessionCallback callback) {
        // Reads the field once, so the null check, the shutdown check and the immediate send all
        // use the same connection even if unsubscribe clears the field meanwhile.
        final ConnectionManager currentConn = this.conn;
        if (currentConn == null) {
            CallbackDispatcher.dispatchError(callback, -1,
                    new InkeConnException("no connection obj, has been unsubscribed?"), null);
            return;
        }

        // A shut-down connection fails with 2002, the same code subscribe uses when no channel is
        // active.
        if (currentConn.isShutdown()) {
            String msg = "this connection has been shutdown";
            CallbackDispatcher.dispatchError(callback, 2002,
                    new InkeConnException(msg), null);
            return;
        }

        // When isRetryActive() is true the request is sent at once; otherwise it waits for this
        // channel's listener events.
        if (channel.isRetryActive()) {
            doSubscribe(currentConn, channel, action, callback);
        } else {
            // Guards the three ways the wait can end: disconnect, LoginResultEvent, or the recheck
            // after registration. Only the first of these either sends or fails the callback.
            final AtomicBoolean done = new AtomicBoolean(false);

            PageListener l = new PageListener() {
                @Override
                public void onEvent(@NonNull Object event) { // dispatch other events
                    EventNotifier.notifyEvent(this, event);
                }

                @Override
                public void onError(@NonNull ErrorEvent err) {
                    EventNotifier.notifyError(this, err);
                }

                @Override
                public void onResponse(@NonNull ResponseEvent rsp) {
                    EventNotifier.notifyResponse(this, rsp);
                }

                @Override
                public void onDisconnect(@NonNull DisconnectEvent disconnected) {
                    // Both ending events hand the listener to addReceiverListener before checking
                    // done, whether or not this event wins.
                    channel.addReceiverListener(this);

                    if (done.compareAndSet(false, true)) {
                        String msg = "subscribe is failed, because channel is closed";
                        CallbackDispatcher.dispatchError(callback, -1, new InkeConnException(msg), null);
                    }
                }

                @Override
                public void onRefAdded(@NonNull LoginResultEvent logged) {
                    channel.addReceiverListener(this);
                    if (done.compareAndSet(false, true)) {
                        // Rereads the field because unsubscribe may have set it to null during the
                        // wait; in that case the wait ends with error -1 instead of a send.
                        final ConnectionManager latestConn = conn;
                        if (latestConn == null || latestConn.isShutdown()) {
                            String msg = "subscribe is canceled, because unsubscribe called";
                            CallbackDispatcher.dispatchError(callback, -1, new InkeConnException(msg), null);
                            return;
                        }
                        doSubscribe(latestConn, channel, action, callback);
                    }
                }

                @Override
                public void onRefRemoved(@NonNull LoginResultEvent logout) {
                    PageListenerDispatch.onRefRemoved(this, logout);
                }

                @Override
                public void onPageFetched(long pageId, @NonNull PeerAddress addr) {
                    PageListenerDispatch.onPageFetched(this, pageId, addr);
                }

                @Override
                public void onPageReleased(long pageId, @NonNull PeerAddress addr) {
                    PageListenerDispatch.onPageReleased(this, pageId, addr);
                }

                @Override
                public void onPageLoaded(@NonNull final PeerAddress addr) {
                    PageListenerDispatch.onPageLoaded(this, addr);
                }

                @Override
                public void onPageCleared(long pageId, @NonNull PeerAddress addr) {
                    PageListenerDispatch.onPageCleared(this, pageId, addr);
                }

                @Override
                public void onEntryAdded(@NonNull HandshakeResultEvent entry) {
                    PageListenerDispatch.onEntryAdded(this, entry);
                }

                @Override
                public void onEntryRemoved(@NonNull HandshakeResultEvent entry) {
                    PageListenerDispatch.onEntryRemoved(this, entry);
                }

                @Override
                public void onPageUpdated(@NonNull ConnectCancel pageChangedEvent) {
                    PageListenerDispatch.onPageUpdated(this, pageChangedEvent);
                }

                @Override
                public void onItemsChanged(@NonNull ConnectFail pageChangedEvent) {
                    PageListenerDispatch.onItemsChanged(this, pageChangedEvent);
                }

                @Override
                public void onGroupChanged(@NonNull ConnectSuccess pageChangedEvent) {
                    PageListenerDispatch.onGroupChanged(this, pageChangedEvent);
                }
            };
            channel.addSenderListener(l);
            // the channel may have logged in before the listener was registered
            if (channel.isRetryActive() && done.compareAndSet(false, true)) {
                // Winning done here means a LoginResultEvent or disconnect arriving later neither
                // sends again nor fails the callback.
                channel.addReceiverListener(l);
                doSubscribe(currentConn, channel, action, callback);
            }
        }
    }

    private void doSubscribe(@NonNull final ConnectionManager conn,
                             @NonNull final ConnChannel channel,
                             @NonNull final UInt16 action,
                             @Nullable final SessionCallback callback) {
        // startTime feeds the elapsed milliseconds in SubscribeResultEvent, taken from
        // CommonUtils.elapsedRealtime on both ends.
        final long startTime = CommonUtils.elapsedRealtime();
        final long timestamp = getTimestamp();
        final Packet request = buildRequest(conn, subscribeId, action);

        LogHelper.info(TAG, String.format("subscribe start: subscribeID = %s, action = %s", subscribeId, action));

        // The conn parameter, not the field, is captured, so events from this send still reach the
        // connection it used after unsubscribe clears the field.
        channel.sendWithTimeout(request, timestamp, new MessageListener() {

            @Override
            public void onMessage(@NonNull Packet message) {
                // Only TEXT_MESSAGE replies are handled; a reply with any other cmd is ignored by
                // this listener and settles nothing.
                if (Command.TEXT_MESSAGE.equals(message.cmd)) {
                    // matchesDefaultType decides the outcome; a failed check reports 3002 with the
                    // reply's rescode in the exception text.
                    boolean ok = CommonUtils.matchesDefaultType(message);

                    if (ok) {
                        CallbackDispatcher.dispatchSuccess(callback, null);
                        LogHelper.info(TAG, String.format("subscribe success (action = %s), " +
                                "prepared for business. Oh Ye!, subscribeID = %s", action, subscribeId));
                    } else {
                        CallbackDispatcher.dispatchError(callback,
                                3002,
                                new InkeConnException("服务端错误:" + message.rescode), null);
                        LogHelper.error(TAG, String.format(Locale.US, "subscribe fail, back msg = %s",message));
                    }

                    // Posted after the callback for success and failure alike. It carries the
                    // action, ok, rescode, elapsed time, id, channel type, ip and port.
                    PeerAddress address = channel.getAddress();
                    conn.onData(new SubscribeResultEvent(action, ok, message.rescode,
                            CommonUtils.elapsedRealtime() - startTime,
                            subscribeId, channel.getType(), address.ip, String.valueOf(address.port)));
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                CallbackDispatcher.dispatchError(callback, code, new InkeConnException(msg), null);
            }

            @Override
            public void onReady() {
                // onReady is handled as the send timing out: error 1001 with an empty JSONObject,
                // then a SubscribeTimeoutEvent carrying the timeout that was used.
                LogHelper.warn(TAG, String.format(Locale.US, "subscribe timeout, subscribeID = %s, action = %s",subscribeId, action));
                CallbackDispatcher.dispatchError(callback, 1001,
                        new InkeConnException("订阅消息发送超时"), new JSONObject());
                conn.onData(new SubscribeTimeoutEvent(timestamp, channel.getType(), channel.getAddress()));
            }

            @Override
            public void onClose() {
                // Only logs; the callback is settled by onMessage, onError or onReady.
                LogHelper.debug(TAG, String.format(Locale.US, "subscribe outbound success, subscribeID = %s, action = %s", subscribeId, action));
            }
        });

        // StartSubscribeEvent is posted after the sendWithTimeout call returns.
        conn.onData(new StartSubscribeEvent(subscribeId, channel.getType()));
    }

    @Override
    public synchronized void subscribe(@NonNull final ConnectionManager conn,
                                       @Nullable final SessionCallback callback) {
        // Stored before anything else so that subscribeChannel, called below and from
        // connListener, finds the connection.
        this.conn = conn;
        ComponentRegistry r = conn.getChannelRegistry();
        // The listener stays added even when the early return below fires, so channels that become
        // active later are still subscribed through onAdded.
        r.addListener(connListener);

        final Collection<ConnChannel> c = r.getActiveComponents().values();
        final int size = c.size();
        // With no active channel the callback fails with 2002 and nothing is sent.
        if (size == 0) {
            String msg = "no active channel now, retry later...";
            CallbackDispatcher.dispatchError(callback, 2002,
                    new InkeConnException(msg), null);
            return;
        }

        // Shared by all per-channel callbacks, which may run on other threads. successed makes the
        // overall success fire once, and errs collects distinct failure texts for the final
        // message.
        final AtomicBoolean successed = new AtomicBoolean(false);
        final AtomicInteger failureCount = new AtomicInteger(0);
        final Set<String> errs = new CopyOnWriteArraySet<String>();

        for (final ConnChannel channel : c) {
            if (channel == null) {
                continue;
            }
            // real subscribe here
            subscribeChannel(channel, SubscribeActions.ACTION_1, new SessionCallback() {

                @Override
                public void onSuccess(@Nullable JSONObject rsp) {
                    // The counter advances on every success and on each failure seen while no
                    // success has happened, so it counts finished channels up to the first
                    // success.
                    failureCount.incrementAndGet();

                    // report success once any channel has subscribed
                    if (successed.compareAndSet(false, true)) {
                        CallbackDispatcher.dispatchSuccess(callback, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, @Nullable Throwable e, @Nullable JSONObject rsp) {
                    errs.add(String.format("code=%s, cause=%s, rsp=%s", statusCode, e, rsp));

                    // Fails the outer callback only when no channel has succeeded and the count
                    // reaches size. For example, with 3 channels and 3 failures, the third failure
                    // makes the count 3 and reports all texts, while one success at any point
                    // suppresses the error.
                    if (!successed.get() && failureCount.incrementAndGet() == size) { // all failure
                        String msg = errs + ", retry later...";
                        CallbackDispatcher.dispatchError(callback, -1, new InkeConnException(msg), null);
                    }
                }
            });
        }
    }

    private void doUnsubscribe(@NonNull final ConnectionManager conn,
                               @NonNull final ConnChannel channel,
                               @NonNull final SessionCallback callback) {
        // A channel whose isRetryActive() is false fails with 2004 at once, and this counts as a
        // failure in unsubscribe's tally.
        if (!channel.isRetryActive()) {
            String msg = "this channel has not logged in";
            CallbackDispatcher.dispatchError(callback, 2004,
                    new InkeConnException(msg), null);
            return;
        }

        // As in doSubscribe, startTime and the write timeout feed the result and timeout events.
        final long startTime = CommonUtils.elapsedRealtime();
        final long timestamp = getTimestamp();
        final Packet request = buildRequest(conn, subscribeId, SubscribeActions.ACTION_2);

        LogHelper.debug(TAG, String.format(Locale.US, "unSubscribe outbound send, subscribeID = %s", subscribeId));

        channel.sendWithTimeout(request, timestamp, new MessageListener() {
            @Override
            public void onMessage(@NonNull Packet pkt) {
                if (Command.TEXT_MESSAGE.equals(pkt.cmd)) {
                    boolean ok = CommonUtils.matchesDefaultType(pkt);

                    PeerAddress addr = channel.getAddress();
                    // Unlike doSubscribe, the result event is posted before the callback. The
                    // callback is called directly because its only caller, unsubscribe, always
                    // passes one.
                    conn.onData(new SubscribeResultEvent(SubscribeActions.ACTION_2, ok, pkt.rescode,
                            CommonUtils.elapsedRealtime() - startTime,
                            subscribeId, channel.getType(), addr.ip, String.valueOf(addr.port)));

                    if (ok) {
                        callback.onSuccess(null);
                    } else {
                        // A failed matchesDefaultType check fails with 3004 and the reply's
                        // rescode.
                        callback.onFailure(3004,
                                new InkeConnException("服务端错误:" + pkt.rescode), null);
                    }
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                LogHelper.error(TAG, String.format(Locale.US, "unSubscribe send fail, subscribeID = %s, msg = %s", subscribeId, msg));
                CallbackDispatcher.dispatchError(callback, code, new InkeConnException(msg), null);
            }

            @Override
            public void onReady() {
                // A timeout reports UnsubscribeTimeoutEvent and fails the callback.
                LogHelper.warn(TAG, String.format(Locale.US, "unSubscribe timeout, subscribeID = %s", subscribeId));
                CallbackDispatcher.dispatchError(callback, 1001,
                        new InkeConnException("unsubscribe timeout"), null);
                conn.onData(new UnsubscribeTimeoutEvent(timestamp, channel.getType(), channel.getAddress()));
            }

            @Override
            public void onClose() {
                LogHelper.debug(TAG, String.format(Locale.US, "unSubscribe outbound success, subscribeID = %s", subscribeId));
            }
        });

        // StartUnSubscribeEvent is posted after the sendWithTimeout call returns.
        conn.onData(new StartUnSubscribeEvent(this.subscribeId, channel.getType()));
    }

    @Override
    public synchronized void unsubscribe(@Nullable final SessionCallback callback) {
        final ConnectionManager currentConn = this.conn;
        if (currentConn == null) { // subscribe first
            String msg = "no subscribe";
            CallbackDispatcher.dispatchError(callback, -1, new InkeConnException(msg), null);
            return;
        }

        // A shut-down connection fails with -1 and returns before conn is cleared, so the field
        // keeps its value.
        if (currentConn.isShutdown()) {
            String msg = "connection is shutdown";
            CallbackDispatcher.dispatchError(callback, -1, new InkeConnException(msg), null);
            return;
        }
        // Cleared before any packet goes out, so a subscribeChannel still waiting for
        // LoginResultEvent cancels instead of sending, and later subscribeChannel calls stop at
        // the null check.
        this.conn = null;

        ComponentRegistry r = currentConn.getChannelRegistry();
        r.removeListener(connListener);
        // Takes the values of the registry's snapshot(), not getActiveComponents() as subscribe
        // does.
        final Collection<ConnChannel> c = r.snapshot().values();

        final int size = c.size();
        // An empty snapshot counts as success without sending anything.
        if (size == 0) {
            CallbackDispatcher.dispatchSuccess(callback, null);
            return;
        }

        // failedCount counts every finished channel, success or not; failure records whether any
        // one of them failed.
        final AtomicInteger failedCount = new AtomicInteger(0);
        final AtomicBoolean failure = new AtomicBoolean(false);

        for (final ConnChannel c2 : c) {
            if (c2 == null) {
                continue;
            }
            // real doUnsubscribe
            doUnsubscribe(currentConn, c2, new SessionCallback() {
                @Override
                public void onSuccess(@Nullable JSONObject rsp) {
                    int num = failedCount.incrementAndGet();

                    // Success fires only on the last finish, and only when no failure came before
                    // it. For example, with 2 channels, success then success gives 2 == 2 and
                    // reports success, while failure then success reports only the failure.
                    if (num == size && !failure.get()) {
                        CallbackDispatcher.dispatchSuccess(callback, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, @Nullable Throwable e, @Nullable JSONObject rsp) {
                    failedCount.incrementAndGet();
                    // The first failure fails the outer callback once; further failures and later
                    // successes report nothing.
                    if (failure.compareAndSet(false, true)) {
                        String msg = "has channel unsubscribe failed, retry later...";
                        CallbackDispatcher.dispatchError(callback, -1, new InkeConnException(msg), null);
                    }
                }
            });
        }
    }
}
