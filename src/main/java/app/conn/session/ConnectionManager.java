/*
 * Runs a connection's lifecycle: start connecting, then handshake, then login, then business
 * messages, as the numbered log lines trace. Every state change is posted to ConnStateManager
 * through one single-thread executor, so changes apply one at a time in the order they were
 * queued. Channels entering the registry get a shared listener pair that feeds handshake and login
 * results, disconnects and inbound packets back into this manager. The send methods adapt a
 * SessionCallback to a ConnectionStateListener and delegate to SendStrategy. shutdown stops the
 * connector, the reconnect policy and keep-alive, closes the registered channels, then queues the
 * final close.
 */
package app.conn.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config6.ConfigurationManager;
import app.conn.callback.ValueListener;
import app.conn.listener.ConnectionStateListener;
import app.conn.event.EventNotifier;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.codec.unsigned.UInt64;
import app.codec.unsigned.UInt8;
import conn.frame.Packet;
import conn.constant.HeaderCode;
import app.conn.address.PeerAddress;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import app.dedup.LongDedupFilter;
import sdk.net.link.core.impl.channel.ConnChannel;
import app.cache.listener.PageListener;
import app.cache.listener.PageListenerDispatch;
import sdk.net.link.core.impl.channel.message.factory.MessageFactory;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import app.cache.registry.ComponentRegistry;
import app.msg.dedup.ReceivedMsgFilter;
import q.a.g.d.d.a0.keepalive.KeepConnectionManager;
import app.msg.dispatch.ChannelDispatcher;
import app.msg.dispatch.Dispatcher;
import app.msg.strategy.SendStrategy;
import app.conn.strategy.ConnectStrategy;
import app.conn.strategy.ParallelConnectStrategy;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.cache.events.AsyncDispatcher;
import app.cache.events.DispatchListener;
import app.msg.select.MessageGroupStore;
import app.msg.select.RoundRobinSelector;
import app.cache.ops.ConnStateManager;
import app.cache.ops.PageCallback;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.conn.core.uint.UInt16;

public class ConnectionManager {

    public static final String TAG = "Connection";

    /**
     * Passed in by the caller and also handed to SendStrategy and ReceivedMsgFilter, so all three
     * share one instance.
     */
    public final LongDedupFilter options;
    public final ComponentRegistry channelRegistry;
    public final ConnStateManager sessionManager;
    public final AsyncDispatcher dispatcher;
    public final MessageGroupStore sessionConfig;
    public final SendStrategy requestSender;
    public final ReceivedMsgFilter responseParser;
    public final MessageFactory.Options uidProvider;
    /**
     * Fixed to HeaderCode.HEAD_5_ALIAS for the manager's lifetime; per-request ids come from
     * nextUid instead.
     */
    public final UInt16 uid;
    /**
     * Single thread, so tasks queued by runAsync never overlap and run in submission order; the
     * gate checks in onHandshakeSuccess and onLoginSuccess depend on this.
     */
    public final ExecutorService executor;
    public final KeepConnectionManager keepAliveTimer;
    /**
     * Volatile because setConnector and setReconnectPolicy may replace these from any thread while
     * connect, shutdown and scheduleReconnect read them.
     */
    public volatile ConnectStrategy connector;
    public volatile Dispatcher reconnectPolicy;
    /**
     * Set only by connect when no attempt is in progress, so it stays null until the first
     * successful pass through connect's guards.
     */
    public UInt64 currentConnect;


    /**
     * The scheduler from ConfigurationManager is shared by keep-alive and the reconnect
     * dispatcher, while state posts get their own executor. initListeners runs last, so channels
     * added to the registry after construction get listeners attached.
     */
    public ConnectionManager(@NonNull LongDedupFilter params,
                             @NonNull MessageFactory.Options provider,
                             @NonNull MessageGroupStore config) {
        this.options = params;
        uidProvider = provider;
        uid = HeaderCode.HEAD_5_ALIAS;
        channelRegistry = new ComponentRegistry();
        sessionManager = new ConnStateManager();
        dispatcher = new AsyncDispatcher();
        sessionConfig = config;
        connector = new ParallelConnectStrategy(new RoundRobinSelector(config));
        requestSender = new SendStrategy(params);
        responseParser = new ReceivedMsgFilter(params);
        ScheduledExecutorService scheduler = ConfigurationManager.getConfig().getExecutor();
        executor = Executors.newSingleThreadExecutor();
        keepAliveTimer = new KeepConnectionManager(scheduler);
        reconnectPolicy = new ChannelDispatcher(scheduler, 400, 1.5f, 2000);
        initListeners();
    }

    /**
     * These static bridges let the nested page listener reach the private handshake, login and
     * session methods; each forwards its arguments unchanged.
     */
    public static boolean hasHandshakeDone(ConnectionManager self) {
        return self.isHandshakeDone();
    }

    public static void triggerHandshake(ConnectionManager self, long uid) {
        self.startHandshake(uid);
    }

    public static void notifyHandshakeFailed(ConnectionManager self, HandshakeResultEvent result) {
        self.onHandshakeFailed(result);
    }

    public static void notifyHandshakeSuccess(ConnectionManager self, HandshakeResultEvent result) {
        self.onHandshakeSuccess(result);
    }

    public static boolean hasLoginDone(ConnectionManager self) {
        return self.isLoginDone();
    }

    public static void triggerLogin(ConnectionManager self, long uid) {
        self.startLogin(uid);
    }

    public static void notifyLoginFailed(ConnectionManager self, LoginResultEvent result) {
        self.onLoginFailed(result);
    }

    public static void notifyLoginSuccess(ConnectionManager self, LoginResultEvent result) {
        self.onLoginSuccess(result);
    }

    public static void notifyChannelReady(ConnectionManager self) {
        self.startSession();
    }

    public void setReconnectPolicy(@NonNull Dispatcher policy) {
        reconnectPolicy = policy;
    }

    @NonNull
    public UInt16 getUid() {
        return uid;
    }

    @NonNull
    public MessageGroupStore getConfig() {
        return sessionConfig;
    }

    @Nullable
    public UInt64 getCurrentConnect() {
        return currentConnect;
    }

    @NonNull
    public Set<String> getConnectingSet() {
        return connector.getConnectingTypes();
    }

    /**
     * True when ConnStateManager reports connected; handshake results and handshake starts are
     * only acted on while this holds.
     */
    public boolean isReady() {
        return sessionManager.isConnected();
    }

    public boolean isConnecting() {
        return connector.hasConnecting();
    }

    /**
     * Reports ConnStateManager.isAuthenticating; while true, handshake successes are dropped and
     * login may start.
     */
    public boolean isLoggedIn() {
        return sessionManager.isAuthenticating();
    }


    /**
     * Reports ConnStateManager.isLoggedIn; once true, further login successes are dropped.
     */
    public boolean isLoginPending() {
        return sessionManager.isLoggedIn();
    }

    /**
     * Reports ConnStateManager.isStateReady; connect, reconnect, reconnectWith and
     * scheduleReconnect all return early while it is true.
     */
    public boolean isShutdown() {
        return sessionManager.isStateReady();
    }


    @NonNull
    public LongDedupFilter getOptions() {
        return options;
    }

    /**
     * The Future from submit is discarded, so an exception thrown inside a task stays in that
     * Future and is not rethrown to the caller.
     */
    private void runAsync(@NonNull Runnable task) {
        executor.submit(task);
    }

    /**
     * Any entry in the registry's active map counts; connect uses this to skip connecting and
     * onDisconnect to detect that the last channel is gone.
     */
    public boolean hasChannels() {
        Map<String, ConnChannel> active = channelRegistry.getActiveComponents();
        return !active.isEmpty();
    }

    private boolean isHandshakeDone() {
        return sessionManager.isHandshaking();
    }

    private boolean isLoginDone() {
        return sessionManager.isSubscribed();
    }

    public void setConnector(@NonNull ConnectStrategy strategy) {
        connector = strategy;
    }

    @NonNull
    public ComponentRegistry getChannelRegistry() {
        return channelRegistry;
    }

    /**
     * The reset is queued, but connectAll runs on the caller's thread at once. Results the
     * connector reports come back through onConnect* methods, which queue their own tasks, so they
     * still run after this reset.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    public void startConnect(@NonNull UInt64 connectType) {
        LogHelper.info(TAG, "➡️ 0. start to connect");
        runAsync(sessionManager::postReset);
        connector.connectAll(this, connectType);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    public void onConnectCancelled(@NonNull List<ConnectCancel> event) {
        runAsync(() -> {
            LogHelper.info(TAG, "➖ 1. connect cancelled");
            sessionManager.postDecoded(event);
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void resetSession() {
        runAsync(sessionManager::postPing);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    public void onConnectFailed(@NonNull List<ConnectFail> event) {
        runAsync(() -> {
            LogHelper.info(TAG, "❌ 1. connect failed, try to reconnect ...");
            sessionManager.postFrames(event);
            scheduleReconnect();
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @AnyThread
    public void onConnectSuccess(@NonNull ConnectSuccess success,
                                 @Nullable List<ConnectFail> fail) {
        keepAliveTimer.setConnection(this);
        runAsync(() -> {
            LogHelper.info(TAG, String.format("✅ 1. connect %s (%s:%s) success, start handshake"
                    , success.type, success.address.ip, success.address.port));
            sessionManager.postFrameList(success, fail);
        });
    }

    public void dispatch(@NonNull DispatchListener listener) {
        dispatcher.addListener(listener);
    }

    public void onSessionPacket(@NonNull PageCallback listener) {
        sessionManager.addListener(listener);
    }

    public void removeDispatch(@NonNull DispatchListener listener) {
        dispatcher.removeListener(listener);
    }

    public void removeSession(@NonNull PageCallback listener) {
        sessionManager.removeListener(listener);
    }

    /**
     * Called from onPageCleared, which passes the callback's timestamp as the uid.
     */
    private void startLogin(long uid) {
        runAsync(() -> {
            LogHelper.info(TAG, "➡️ 4. login start ===>  uid = " + uid);
            sessionManager.postTimeoutIfOnline(uid);
        });
    }

    private void startSession() {
        runAsync(sessionManager::postPing);
    }

    // Attaches the channel listeners when a channel joins the registry and detaches them when it leaves.
    private void initListeners() {
        // One registry listener holds a single packetListener and a single pageListener, and the
        // same two instances are attached to every channel added.
        channelRegistry.addListener(new ComponentRegistry.RegistryListener() {
            @Override
            public void onAdded(@NonNull ConnChannel listener) {
                listener.addSenderListener(pageListener);
                listener.addMessageListener(packetListener);
            }

            @Override
            public void onRemoved(@NonNull ConnChannel listener) {
                listener.addReceiverListener(pageListener);
                listener.removeMessageListener(packetListener);
            }

            // Routes every inbound packet from any channel into onResponse, so each passes through
            // responseParser before being dispatched.
            public final ValueListener<Packet> packetListener = ConnectionManager.this::onResponse;

            // The first four callbacks forward this listener to PageListenerDispatch unchanged,
            // and onPageFetched forwards to PageListenerDispatch.onPageReleased. The rest drive
            // this manager's handshake, login and session steps.
            public final PageListener pageListener = new PageListener() {

                @Override
                public void onPageLoaded(@NonNull PeerAddress value) {
                    PageListenerDispatch.onPageLoaded(this, value);
                }

                @Override
                public void onPageUpdated(@NonNull ConnectCancel value) {
                    PageListenerDispatch.onPageUpdated(this, value);
                }

                @Override
                public void onItemsChanged(@NonNull ConnectFail value) {
                    PageListenerDispatch.onItemsChanged(this, value);
                }

                @Override
                public void onGroupChanged(@NonNull ConnectSuccess value) {
                    PageListenerDispatch.onGroupChanged(this, value);
                }

                @Override
                public void onPageFetched(long timestamp, @NonNull PeerAddress value) {
                    PageListenerDispatch.onPageReleased(this, timestamp, value);
                }

                @Override
                public void onEntryAdded(@NonNull HandshakeResultEvent request) {
                    // Checked on the executor (onHandshakeSuccess), not here on the channel's thread.
                    ConnectionManager.notifyHandshakeSuccess(ConnectionManager.this, request);
                }

                @Override
                public void onEntryRemoved(@NonNull HandshakeResultEvent request) {
                    // Unlike the success path, the failure gate is checked here on the channel's
                    // thread: a failure counts only while isReady is true and isLoggedIn is false.
                    if (ConnectionManager.this.isReady()
                            && !ConnectionManager.this.isLoggedIn()) {
                        ConnectionManager.notifyHandshakeFailed(ConnectionManager.this, request);
                    }
                }

                @Override
                public void onRefAdded(@NonNull LoginResultEvent request) {
                    // Checked on the executor (onLoginSuccess), not here on the channel's thread.
                    ConnectionManager.notifyLoginSuccess(ConnectionManager.this, request);
                }

                @Override
                public void onRefRemoved(@NonNull LoginResultEvent request) {
                    // A login failure counts only while isLoggedIn is true and isLoginPending is
                    // not, checked on the channel's thread.
                    if (ConnectionManager.this.isLoggedIn()
                            && !ConnectionManager.this.isLoginPending()) {
                        ConnectionManager.notifyLoginFailed(ConnectionManager.this, request);
                    }
                }

                @Override
                public void onDisconnect(@NonNull DisconnectEvent request) {
                    // Acts only when the registry is now empty and isReady still holds. For
                    // example, with one channel left, the first disconnect does nothing; once that
                    // channel leaves too, a ping is queued through startSession.
                    if (!ConnectionManager.this.hasChannels()
                            && ConnectionManager.this.isReady()) {
                        ConnectionManager.notifyChannelReady(ConnectionManager.this);
                    }
                }

                @Override
                public void onPageCleared(long timestamp, @NonNull PeerAddress value) {
                    // The timestamp becomes the login uid. With isLoggedIn true and hasLoginDone
                    // false, startLogin(timestamp) is queued; if login is already done, the call
                    // is ignored.
                    if (ConnectionManager.this.isLoggedIn()
                            && !ConnectionManager.hasLoginDone(ConnectionManager.this)) {
                        ConnectionManager.triggerLogin(ConnectionManager.this, timestamp);
                    }
                }

                @Override
                public void onPageReleased(long timestamp, @NonNull PeerAddress value) {
                    // The timestamp becomes the handshake uid, and a handshake starts only when
                    // connected and not yet handshaking.
                    if (ConnectionManager.this.isReady()
                            && !ConnectionManager.hasHandshakeDone(ConnectionManager.this)) {
                        ConnectionManager.triggerHandshake(ConnectionManager.this, timestamp);
                    }
                }

                @Override
                public void onResponse(@NonNull ResponseEvent request) {
                    EventNotifier.notifyResponse(this, request);
                }

                @Override
                public void onError(@NonNull ErrorEvent request) {
                    EventNotifier.notifyError(this, request);
                }

                @Override
                public void onEvent(@NonNull Object event) {
                    // Arbitrary channel events go through onData, which queues them on the
                    // executor.
                    ConnectionManager.this.onData(event);
                }
            };

        });

    }

    /**
     * Reached from onPageReleased, after its isReady and hasHandshakeDone checks on the channel's
     * thread.
     */
    private void startHandshake(long uid) {
        runAsync(() -> {
            LogHelper.info(TAG, "➡️ 2. handshake start ===>  " + "uid = " + uid);
            sessionManager.postLongIfOnline(uid);
        });
    }

    @AnyThread
    public void onClose() {
        runAsync(() -> {
            sessionManager.postClose();
            sessionManager.clearListeners();
            dispatcher.clearListeners();
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onConnectRecord(@NonNull ConnectRecord event) {
        runAsync(() -> sessionManager.postRecord(event));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onConnectAddresses(@NonNull ConnectAddresses event) {
        runAsync(() -> sessionManager.postAddresses(event));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onConnectFailures(@NonNull ConnectFailures event) {
        runAsync(() -> sessionManager.postAddress(event));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onData(@NonNull Object body) {
        runAsync(() -> sessionManager.postObjectIfOnline(body));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    private void onHandshakeSuccess(@NonNull HandshakeResultEvent handshakeResult) {
        runAsync(() -> {
            // Handshake results count only while isReady holds and isLoggedIn does not. Checked
            // here, after the state changes queued before it (a new link's connect), else a quick
            // handshake reply that came first is ignored and the state stays short of logged in.
            if (!isReady() || isLoggedIn()) {
                return;
            }
            LogHelper.info(TAG, "✅ 3. handshake success, start login uid = " + handshakeResult.uid);
            sessionManager.postFrameRetry(handshakeResult);
        });
    }

    @AnyThread
    public void onResponse(@NonNull Packet inbound) {
        Packet outbound = responseParser.filter(inbound);
        if (outbound != null) {
            dispatcher.dispatchAsync(outbound);
            sessionManager.postBodyIfOnline(inbound);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    private void onHandshakeFailed(@NonNull HandshakeResultEvent handshakeResult) {
        runAsync(() -> {
            LogHelper.info(TAG, "❌ 3. handshake failed, uid = " + handshakeResult.uid);
            sessionManager.postFrameIfOnline(handshakeResult);
        });
    }

    /**
     * Called from onConnectFailed on the executor thread; the whole manager is handed to the
     * reconnect policy.
     */
    public void scheduleReconnect() {
        if (isShutdown()) {
            LogHelper.warn(TAG, "has shutdown, should not reconnect");
            return;
        }
        reconnectPolicy.dispatchAll(this);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    private void onLoginFailed(@NonNull LoginResultEvent loginResult) {
        runAsync(() -> {
            LogHelper.info(TAG, "❌ 5. login failed, start to retry ...");
            sessionManager.postEventIfOnline(loginResult);
        });
    }

    /**
     * Accepts null and skips channels that are no longer active, so shutdown can pass every
     * registry value without filtering.
     */
    public static void closeChannel(ConnChannel channel) {
        if (channel != null && channel.isActive()) {
            channel.close();
            LogHelper.info(TAG, String.format("[%s] close channel", channel.getId()));
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    private void onLoginSuccess(@NonNull LoginResultEvent loginResult) {
        runAsync(() -> {
            // Login results count only while isLoggedIn holds and isLoginPending does not; checked
            // here for the same reason as in onHandshakeSuccess.
            if (!isLoggedIn() || isLoginPending()) {
                return;
            }
            LogHelper.info(TAG, "✅ 5. login success, prepared for business msg. Oh Ye! uid = " + loginResult.uid);
            sessionManager.postEventRetry(loginResult);
        });
    }

    /**
     * Only shutdown locks on this object here, so the lock keeps two shutdown calls from
     * interleaving but does not block other methods. The state code is set first, then the
     * connector, reconnect policy and keep-alive stop before the registry is emptied. onClose runs
     * after the lock is released and queues the final close behind any pending tasks.
     */
    public void shutdown() {
        synchronized (this) {
            sessionManager.setStateCode(8);
            connector.cancel();
            reconnectPolicy.cancel();
            keepAliveTimer.stop();
            // closes every channel still held by the registry
            CommonUtils.forEachItem(channelRegistry.clearAll().values(), ConnectionManager::closeChannel);
        }
        onClose();
    }

    /**
     * Three guards run in order: shutdown, an existing channel, an attempt already in progress.
     * Only when all pass is currentConnect recorded and startConnect called.
     */
    public void connect(@NonNull UInt64 connectType) {
        if (isShutdown()) {
            LogHelper.warn(TAG, "has shutdown, should not connect");
            return;
        }
        if (hasChannels()) {
            LogHelper.warn(TAG, ConnectionManager.class.getSimpleName() + " channel is active, no need to reconnect");
            return;
        }
        if (!isConnecting()) {
            currentConnect = connectType;
            startConnect(connectType);
        } else {
            LogHelper.info(TAG, "is connecting, no need to reconnect ");
        }
    }

    /**
     * Takes the connect type as a String and leaves the choice of attempt to the reconnect policy.
     */
    public void reconnectWith(@NonNull String connectType) {
        if (isShutdown()) {
            LogHelper.warn(TAG, "has shutdown, should not reconnect");
            return;
        }
        reconnectPolicy.dispatchTo(this, connectType);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void reconnect(@NonNull UInt64 type, @NonNull String reason) {
        if (isShutdown()) {
            LogHelper.warn(TAG, "has shutdown, should not reconnect: " + reason);
            return;
        }
        connector.connect(this, type, reason);
    }

    /**
     * Calls resumeRetries on each active channel in the registry, skipping null entries and
     * channels that report inactive.
     */
    public void flushChannels() {
        Map<String, ConnChannel> active = channelRegistry.getActiveComponents();
        for (ConnChannel channel : active.values()) {
            if (channel != null && channel.isActive()) {
                channel.resumeRetries();
            }
        }
    }

    /**
     * onError becomes callback.onFailure with an InkeConnException carrying the reason and a null
     * third argument, and onClose becomes callback.onSuccess(null). The Packet returned by
     * SendStrategy is passed back.
     */
    public Packet sendJson(@NonNull UInt16 cmd, @NonNull JSONObject payload,
                           @NonNull SessionCallback callback) {
        return requestSender.sendJson(this, cmd, payload, new ConnectionStateListener() {
            @Override
            public void onError(int code, @NonNull String reason) {
                callback.onFailure(code, new InkeConnException(reason), null);
            }

            @Override
            public void onClose() {
                callback.onSuccess(null);
            }
        });
    }

    @NonNull
    public List<PageCallback> getSessions() {
        return sessionManager.getListeners();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @CheckResult
    @NonNull
    public Map<String, ConnChannel> getChannels() {
        return channelRegistry.getActiveComponents();
    }

    /**
     * Uses the same callback adaptation as sendJson but sends an already built packet and returns
     * nothing.
     */
    public void sendMessage(@NonNull Packet packet,
                            @NonNull SessionCallback callback) {
        requestSender.forwardMessage(this, packet, new ConnectionStateListener() {
            @Override
            public void onError(int code, @NonNull String reason) {
                callback.onFailure(code, new InkeConnException(reason), null);
            }

            @Override
            public void onClose() {
                callback.onSuccess(null);
            }
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Packet sendArray(@NonNull UInt16 cmd, @NonNull UInt8 version, @NonNull JSONArray payload,
                            @NonNull String token, @NonNull SessionCallback callback) {
        return requestSender.sendArray(this, cmd, version, payload, token, new ConnectionStateListener() {
            @Override
            public void onError(int code, @NonNull String reason) {
                callback.onFailure(code, new InkeConnException(reason), null);
            }

            @Override
            public void onClose() {
                callback.onSuccess(null);
            }
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Packet sendPlain(@NonNull UInt16 cmd, @NonNull SessionCallback callback) {
        return requestSender.sendEmpty(this, cmd, new ConnectionStateListener() {
            @Override
            public void onError(int code, @NonNull String reason) {
                callback.onFailure(code, new InkeConnException(reason), null);
            }

            @Override
            public void onClose() {
                callback.onSuccess(null);
            }
        });
    }

    public Packet sendBytes(@NonNull UInt16 cmd, @NonNull byte[] bytes,
                            @NonNull JSONObject argument, @NonNull SessionCallback callback) {
        return requestSender.sendBytes(this, cmd, bytes, argument, new ConnectionStateListener() {
            @Override
            public void onError(int code, @NonNull String reason) {
                callback.onFailure(code, new InkeConnException(reason), null);
            }

            @Override
            public void onClose() {
                callback.onSuccess(null);
            }
        });
    }

    @NonNull
    public UInt16 nextUid() {
        return uidProvider.provideUid();
    }
}
