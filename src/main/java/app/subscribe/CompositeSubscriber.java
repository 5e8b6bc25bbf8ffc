/*
 * Runs one subscription over two paths at once, a channel subscriber and an HTTP subscriber, both
 * attached to one ConnectionManager. subscribe registers a shared listener with the manager and
 * starts both paths. The listener stops the HTTP path on a matching successful subscribe result, a
 * start or a stop, and restarts it on reset. unsubscribe clears the manager and stops both paths;
 * the manager field tells the listener and later calls whether anything is attached.
 */
package app.subscribe;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.conn.session.CallbackDispatcher;
import app.conn.session.ConnectionManager;
import app.conn.session.SessionCallback;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import app.cache.ops.CallbackFirer;
import app.cache.ops.PageCallback;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import conn.frame.Packet;
import app.util.misc.LogHelper;
import app.conn.subscribe.ChannelSubscriber;
import event.SubscribeResultEvent;
import http.HttpSubscriber;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 复合订阅任务
 */
public class CompositeSubscriber extends SubscribeBase {

    /**
     * identityHashCode tells apart the log lines of different instances that share a subscribeId.
     */
    public final String tag = "Subscriber-" + System.identityHashCode(this);

    public final ChannelSubscriber channelSubscriber;
    public final HttpSubscriber httpSubscriber;

    /**
     * Null while not subscribed; the listener's reset path reads it.
     */
    public volatile ConnectionManager manager;

    /**
     * Created once in the constructor, so the same object that was registered with a manager can
     * later be removed from it.
     */
    public final PageCallback listener;

    public CompositeSubscriber(@NonNull String name) {
        super(name);

        this.channelSubscriber = new ChannelSubscriber(name);
        this.httpSubscriber = new HttpSubscriber(name);
        this.listener = createListener();
    }

    @NonNull
    private PageCallback createListener() {
        return new PageCallback() {
            @Override
            public void onEvent(@NonNull Object o) {
                if (o instanceof SubscribeResultEvent) {

                    SubscribeResultEvent event = (SubscribeResultEvent) o;

                    boolean isSuccess = event.success;
                    // The event counts only when its subscribeID equals this subscription's name;
                    // a null event id yields false rather than an error.
                    boolean isSameSub = subscribeId.equals(event.subscribeID);
                    UInt16 action = event.action;

                    // Only ACTION_1 and ACTION_3 results stop the HTTP path; ACTION_2 or any other
                    // action leaves it running.
                    boolean isSub = (SubscribeActions.ACTION_1.equals(action))
                            || (SubscribeActions.ACTION_3.equals(action));

                    //收到IM订阅成功的反馈，HTTP停止固定订阅
                    if (isSuccess && isSameSub && isSub) {
                        httpSubscriber.unsubscribe(null);
                    }
                }
            }

            @Override
            public void onStart() {
                // Session start and stop both cancel the HTTP path; only onReset starts it again.
                httpSubscriber.unsubscribe(null);
            }

            @Override
            public void onStop() {
                httpSubscriber.unsubscribe(null);
            }

            @Override
            public void onReset() {
                // Reading the volatile field once keeps a concurrent unsubscribe from nulling it
                // between the check and the call.
                ConnectionManager manager = CompositeSubscriber.this.manager;
                if (manager != null) {
                    httpSubscriber.subscribe(manager, null);
                }
            }

            @Override
            public void onInfoChanged(@NonNull ConnectAddresses event) {
                // Inside the anonymous class, this is the listener itself, so each forwarding
                // method passes the listener, not the CompositeSubscriber, to CallbackFirer.
                CallbackFirer.fireInfo(this, event);
            }

            @Override
            public void onSummaryChanged(@NonNull ConnectFailures event) {
                CallbackFirer.fireSummary(this, event);
            }

            @Override
            public void onDetailsChanged(@NonNull ConnectRecord event) {
                CallbackFirer.fireDetail(this, event);
            }

            @Override
            public void onRequest(@NonNull Packet event) {
                CallbackFirer.fireRequest(this, event);
            }

            @Override
            public void onGroupChanged(@NonNull ConnectSuccess event,
                                       @Nullable List<ConnectFail> removed) {
                CallbackFirer.fireGroup(this, event, removed);
            }

            @Override
            public void onItemsSet(@NonNull List<ConnectFail> removed) {
                CallbackFirer.fireItemsAdded(this, removed);
            }

            @Override
            public void onUpdatesChanged(@NonNull List<ConnectCancel> added) {
                CallbackFirer.fireItemsRemoved(this, added);
            }

            @Override
            public void onEntryAdded(@NonNull HandshakeResultEvent sess) {
                CallbackFirer.fireEntryAdded(this, sess);
            }

            @Override
            public void onEntryRemoved(@NonNull HandshakeResultEvent sess) {
                CallbackFirer.fireEntryRemoved(this, sess);
            }

            @Override
            public void onRefAdded(@NonNull LoginResultEvent loginResultEvent) {
                CallbackFirer.fireRefAdded(this, loginResultEvent);
            }

            @Override
            public void onRefRemoved(@NonNull LoginResultEvent loginResultEvent) {
                CallbackFirer.fireRefRemoved(this, loginResultEvent);
            }

            @Override
            public void onPageChanged(long serial) {
                CallbackFirer.firePageChanged(this, serial);
            }

            @Override
            public void onSizeChanged(long newSize) {
                CallbackFirer.fireSize(this, newSize);
            }

            @Override
            public void onClose() {
                CallbackFirer.fireClose(this);
            }
        };
    }

    @Override
    public void subscribe(@NonNull ConnectionManager manager,
                          @Nullable SessionCallback callback) {
        // Resubscribing first detaches the listener from the previous manager and stops both paths
        // before anything is attached to the new one.
        if (this.manager != null) {
            this.manager.removeSession(listener);
            channelSubscriber.unsubscribe(null);
            httpSubscriber.unsubscribe(null);
        }

        LogHelper.info(tag, "subscribe: " + subscribeId);

        this.manager = manager;
        // The listener is registered before either path starts, so results of the new subscribe
        // can reach it.
        manager.onSessionPacket(listener);

        // Only the channel path gets the caller's callback; the HTTP path is always started with
        // null.
        channelSubscriber.subscribe(manager, callback);
        httpSubscriber.subscribe(manager, null);
    }

    @Override
    public void unsubscribe(@Nullable SessionCallback callback) {
        ConnectionManager manager = this.manager;
        // The field is cleared before detaching, so a reset that arrives meanwhile sees null and
        // does not restart HTTP.
        this.manager = null;
        if (manager != null) {
            LogHelper.info(tag, "unsubscribe: " + subscribeId);

            manager.removeSession(listener);

            channelSubscriber.unsubscribe(callback);
            httpSubscriber.unsubscribe(null);
        } else {
            final InkeConnException error =
                    new InkeConnException("no connection");
            // With nothing subscribed, the caller's callback receives error code 2002 with a
            // no-connection exception.
            CallbackDispatcher.dispatchError(callback, 2002, error, null);
        }
    }
}
