/*
 * Builds a long-lived connection client on top of a shared SdkConfig. The constructor copies
 * builder settings and stored timeout values into an SdkConfig held by ConfigurationManager. A
 * ConnManager is then created lazily from that config on first use. start either connects straight
 * away or first fetches channel config, and the send, subscribe and observer methods all go
 * through the session returned by getConnectionManager(). applyInitConfig writes a server-supplied
 * ConnConfig into IpManager, ScoreStore, timeouts and SessionStore, and clearCache wipes those
 * same stores. release drops the manager and the sender, so the next call rebuilds both from the
 * stored config.
 */
package app.conn.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

import app.cache.events.DispatchListener;
import app.cache.listener.PageListener;
import app.cache.ops.PageCallback;
import app.conn.address.BracketedAddress;
import app.conn.address.PeerAddress;
import app.conn.address.PlainAddress;
import app.conn.send.MessageSender;
import app.conn.send.OutboundMessage;
import app.conn.session.ConnManager;
import app.conn.session.ConnectionManager;
import app.conn.session.SessionCallback;
import app.conn.session.SessionFactory;
import app.codec.unsigned.UInt32;
import app.codec.unsigned.UInt64;
import app.config6.ConfigurationManager;
import app.config6.SdkConfig;
import app.connection.ConnConfig;
import app.connection.ConnectionFactory;
import app.connection.ConnectionGid;
import app.connection.ConnectionTimeouts;
import app.connection.IpManager;
import app.connection.QosTimeouts;
import app.connection.SessionStore;
import app.core.connect.ChannelConfig;
import app.core.connect.ConnConfigCallback;
import app.core.connect.ConnConfigRefreshExecutor;
import app.crypto.rsa.RsaKeyStore;
import app.msg.strategy.ScoreStore;
import app.subscribe.CompositeSubscriber;
import app.util.misc.LogHelper;
import app.util.misc.SdkLogger;
import conn.frame.Packet;
import http.HttpBackupManager;

import java.util.function.Supplier;

import tech.fenmeria.comm.conn.core.InkeConnException;

public class ConnClient {
    public static final String TAG = "InKeConnClient";
    public Context context;
    public MessageSender sendHandler;
    /**
     * Active subscribers keyed by subscription id, in a concurrent map. The same map instance is
     * handed to connect, so the manager sees every id registered here.
     */
    public final Map<String, CompositeSubscriber> subscriptions = new ConcurrentHashMap<>();
    /**
     * Session value read from SessionStore and wrapped as UInt32. applyInitConfig replaces it and
     * mirrors it into the shared config's sessionInfo.
     */
    public UInt32 route;
    /**
     * Null until first use and again after release; getConnectionManager() builds it from the
     * stored SdkConfig.
     */
    public ConnManager connectionManager;

    public ConnClient(Builder builder) {
        context = builder.getContext(builder);
        // The context goes into the singleton before the config is built, so it is already present
        // when the config is stored.
        ConfigurationManager.getInstance().setContext(context);
        route = UInt32.of(SessionStore.getSession());

        SdkConfig info = new SdkConfig();
        info.transport = builder.getConnFactory(builder);
        info.lifecycleListeners = builder.getConnListeners(builder);
        info.dataListeners = builder.getMessageListeners(builder);
        info.channels = builder.getStatListeners(builder);
        info.rsaManager = new RsaKeyStore(context);

        //读取默认的配置作为初始化配置
        info.heartbeatMs = ConnectionTimeouts.connectTimeoutSetting.getValue() * 1000;
        info.heartbeatInterval = ConnectionTimeouts.heartbeatIntervalSetting.getValue();

        info.connectTimeoutMs = ConnectionTimeouts.handshakeTimeoutSetting.getValue() * 1000;
        info.readTimeoutMs = ConnectionTimeouts.loginTimeoutSetting.getValue() * 1000;
        info.writeTimeoutMs = ConnectionTimeouts.subscribeTimeoutSetting.getValue() * 1000;

        info.batchSize = 120;
        info.sessionTtl = QosTimeouts.getCacheTimeout();
        info.retryDelayMs = QosTimeouts.getAckInterval();
        // Unless the builder replaced it, this supplier throws IllegalStateException when get() is
        // called.
        info.rawConfig = builder.getAtomParamsSupplier(builder);
        info.keyStore = builder.getConfig(builder);
        info.enabled = builder.isAutoConnect(builder);
        info.sessionInfo = route;

        // getConnectionManager() later reads this stored config, so it must be set before any
        // manager is created.
        ConfigurationManager.getInstance().setConfig(info);
    }

    /**
     * start uses this to decide whether to skip the config fetch. The call itself creates the
     * manager if none exists.
     */
    private boolean hasConnections() {
        return !getConnection().getConfig().isEmpty();
    }

    private void reset() {
        sendHandler = null;
        subscriptions.clear();
    }

    /**
     * Clears the stores that applyInitConfig fills, plus ConnectionGid. The live manager, the
     * sender and the subscription map are left untouched.
     */
    public void clearCache() {
        IpManager.clearCache();
        HttpBackupManager.clear();
        ConnectionTimeouts.resetAll();
        SessionStore.clear();
        ConnectionGid.clear();
        QosTimeouts.clear();
        ScoreStore.getInstance().clear();
        LogHelper.info(TAG, "清理长链接缓存");
    }

    public UInt32 getRoute() {
        return route;
    }

    @NonNull
    public List<PageCallback> getConnListeners() {
        return getConnection().getSessions();
    }

    /**
     * Goes through getConnectionManager(), so calling it also constructs the manager when it is
     * missing.
     */
    public ConnectionManager getConnection() {
        return getConnectionManager().getSession();
    }

    public Context getContext() {
        return context;
    }

    public ConnManager getConnectionManager() {
        // Built on the first call, or on the first call after release, using the listeners and
        // transport stored in the SdkConfig.
        if (connectionManager == null) {
            SdkConfig info = ConfigurationManager.getConfig();
            connectionManager = new ConnManager(info.getTransport(), info.getLifecycleListeners(),
                        info.getDataListeners(), info.getChannels());
        }
        return connectionManager;
    }

    @NonNull
    public Map<String, CompositeSubscriber> getSubscriptions() {
        return subscriptions;
    }

    public UInt64 getClientConfig() {
        return getConnectionManager().getConnectConfig();
    }

    /**
     * Returns false when there is no session; otherwise returns the manager's active flag. start
     * refuses to connect again while this is true.
     */
    public boolean isAlive() {
        if (getConnection() == null) return false;

        return getConnectionManager().isActive();
    }

    /**
     * Resets the existing manager but keeps the instance, unlike release, which closes it and
     * drops the reference.
     */
    public void disconnect() {
        getConnectionManager().reset();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized void applyInitConfig(@NonNull ConnConfig config) {
        final long now = System.currentTimeMillis();
        List<ChannelConfig> list = config.channelConfigs;
        if (list != null && !list.isEmpty()) {
            for (ChannelConfig cc : list) {
                // Null entries and entries with an empty type are skipped, because the type is the
                // key for both IpManager and ScoreStore.
                if (cc == null || TextUtils.isEmpty(cc.type)) {
                    continue;
                }

                // All addresses in one call share the same timestamp, taken once before the loop.
                ArrayList<PeerAddress> addresses = new ArrayList<>();
                if (cc.ipv4 != null) {
                    for (ChannelConfig.Address2 ip : cc.ipv4) {
                        // The port string is parsed, so "443" gives 443. A non-numeric port throws
                        // NumberFormatException, which aborts the rest of the method while
                        // channels already processed stay written.
                        addresses.add(new PlainAddress(ip.ip, Integer.parseInt(ip.port), now));
                    }
                }

                if (cc.ipv6 != null) {
                    for (ChannelConfig.Address2 ip : cc.ipv6) {
                        // IPv6 entries are wrapped as BracketedAddress and appended after all IPv4
                        // entries, so IPv4 addresses come first in the list.
                        addresses.add(new BracketedAddress(ip.ip, Integer.parseInt(ip.port), now));
                    }
                }

                //更新ip列表
                IpManager.updateAddresses(cc.type, addresses);
                ScoreStore.getInstance().putScore(cc.type, cc.score);
            }
        }

        // The route is set on the client and on the shared config, so a manager rebuilt later
        // picks it up. It is also persisted through SessionStore at the end.
        this.route = UInt32.of(config.linkSession);
        ConfigurationManager.getConfig().sessionInfo = this.route;

        //备用链接的地址
        HttpBackupManager.setBackupUris(config.singleBackupUri);
        //心跳,握手,登录超时时间
        ConnectionTimeouts.applyConfig(config.heartbeatInterval, config.connectTimeout, config.handshakeTimeout, config.loginTimeout, config.subscribeTimeout, config.backupConnectTimeout, config.backupReadTimeout);
        // Qos消息ack超时的
        QosTimeouts.setCacheTimeout(config.qosMsgCacheTimeout);
        //校验ack间隔
        QosTimeouts.setAckInterval(config.qosMsgAckInterval);
        //session info
        SessionStore.setSession(config.linkSession);
    }

    /**
     * Each guard logs an error and returns without throwing. Only when both checks pass is a
     * heartbeat sent.
     */
    public void refreshAtomInfo() {
        if (!getConnection().isReady()) {
            LogHelper.errorWithThrowable(TAG, "refreshAtomInfo 连接未建立", new InkeConnException("连接未建立"));
            return;
        }

        if (!getConnection().isLoginPending()) {
            LogHelper.errorWithThrowable(TAG, "refreshAtomInfo 发送消息失败-未登录", new InkeConnException("发送消息失败-未登录"));
            return;
        }

        getConnectionManager().heartbeat();
    }

    /**
     * A null session is only logged at debug level, and the listener is then dropped.
     */
    public void registerConnStateObserver(PageCallback listener) {
        if (getConnection() == null) {
            LogHelper.debug(TAG, "registerConnStateObserver getConnection() is null");
            return;
        }
        getConnection().onSessionPacket(listener);
    }

    //异步发消息
    public Future<?> sendAsync(@NonNull final Packet message, @NonNull final SessionCallback sessionCallback) {
        return ConfigurationManager.getConfig().getExecutor().submit(() -> {
            getConnection().sendMessage(message, sessionCallback);
        });
    }

    /**
     * Each failed check reports through executor.priority.onResult with a code, a message and null
     * data, then returns. Code 1004 means no connection or an inactive manager; 1003 means a null
     * body.
     */
    public void sendMessage(OutboundMessage executor) {
        //通知无连接
        if (getConnection() == null) {
            executor.priority.onResult(1004, "connect is not alive", null);
            return;
        }

        //通知未登录
        if (!getConnectionManager().isActive()) {
            executor.priority.onResult(1004, "发送消息失败-未登录", null);
            return;
        }

        if (executor.body == null) {
            executor.priority.onResult(1003, "发送数据为空", null);
            return;
        }

        // One sender is reused across calls and bound to the manager that existed when it was
        // created. release nulls it so the next send binds to a fresh manager.
        if (sendHandler == null) {
            sendHandler = new MessageSender(getConnectionManager());
        }
        sendHandler.send(executor);
    }

    /**
     * The sender is cleared first, then the manager is closed, then its reference is dropped so
     * getConnectionManager() builds a new one.
     */
    public void release() {
        sendHandler = null;
        getConnectionManager().close();
        connectionManager = null;
    }

    /**
     * A null callback is replaced with EMPTY_CALLBACK, so the code below never needs a null check.
     */
    public void start(@NonNull final UInt64 value, @Nullable final SessionCallback pending) {
        SessionCallback callback;
        if (pending != null) {
            callback = pending;
        } else {
            callback = SessionCallback.EMPTY_CALLBACK;
        }

        // Fails with 2001 while the manager is already active.
        if (isAlive()) {
            callback.onFailure(2001, new InkeConnException("已开启或正在开启，不能重复开启"), null);
            return;
        }

        if (hasConnections()) {
            getConnectionManager().connect(value, callback, getSubscriptions());
        } else {
            // Both outcomes of the fetch go on to connect, so a failed config fetch does not block
            // the connection attempt.
            ConnConfigRefreshExecutor.getInstance().fetchConfig(new ConnConfigCallback() {

                @Override
                public void onError(int code, @NonNull String msg) {
                    getConnectionManager().connect(value, callback, getSubscriptions());
                }

                @Override
                public void onSuccess(@NonNull ConnConfig config) {
                    getConnectionManager().connect(value, callback, getSubscriptions());
                }
            });
        }
    }

    /**
     * Returns true only when a new subscriber is registered. Failures use 1004 for the login check
     * and 3001 for an empty or duplicate id.
     */
    public boolean subscribe(@NonNull final String subId, SessionCallback pending) {
        SessionCallback callback;
        if (pending != null) {
            callback = pending;
        } else {
            callback = SessionCallback.EMPTY_CALLBACK;
        }

        if (!getConnection().isLoginPending()) {
            callback.onFailure(1004, new InkeConnException("发送消息失败-未登录"), null);
            return false;
        }

        if (TextUtils.isEmpty(subId)) {
            callback.onFailure(3001, new InkeConnException("订阅id为空"), null);
            return false;
        }

        CompositeSubscriber subscription = subscriptions.get(subId);
        if (subscription != null) {
            LogHelper.info(TAG, "订阅ID已注册:" + subId);
            callback.onFailure(3001, new InkeConnException("订阅ID已注册:" + subId), null);
            return false;
        }

        // The subscriber is stored right after subscribe is called, whatever the callback later
        // reports.
        subscription = new CompositeSubscriber(subId);
        subscription.subscribe(getConnection(), callback);
        subscriptions.put(subId, subscription);
        return true;
    }

    /**
     * Unlike the other methods, this one gets no EMPTY_CALLBACK substitution, so the caller must
     * pass a non-null callback.
     */
    public void syncHistoryMsg(String roomId, SessionCallback callback) {
        if (!getConnectionManager().getSession().hasChannels()) {
            callback.onFailure(1004, new InkeConnException("连接不可用"), null);
            return;
        }
        //发送消息的确认结果
        getConnectionManager().joinRoom(roomId, new SessionCallback() {
            @Override
            public void onSuccess(JSONObject jsonResp) {
                LogHelper.info(TAG, "syncHistoryMsg send success:" + jsonResp);
                callback.onSuccess(jsonResp);
            }

            @Override
            public void onFailure(int errCode, @Nullable Throwable e, JSONObject errJsonResp) {
                LogHelper.errorWithThrowable(TAG, "syncHistoryMsg send failed:" + errJsonResp, e);
                callback.onFailure(errCode, e, errJsonResp);
            }
        });
    }

    /**
     * Failures use 1004 for the login check, 3003 for an empty id and 3001 for an id that is not
     * registered.
     */
    public boolean unsubscribe(@NonNull final String subId, SessionCallback pending) {
        SessionCallback callback;
        if (pending != null) {
            callback = pending;
        } else {
            callback = SessionCallback.EMPTY_CALLBACK;
        }

        if (!getConnection().isLoginPending()) {
            callback.onFailure(1004, new InkeConnException("发送消息失败-未登录"), null);
            return false;
        }

        if (TextUtils.isEmpty(subId)) {
            callback.onFailure(3003, new InkeConnException("反订阅id为空"), null);
            return false;
        }

        // The entry is removed before unsubscribe runs, so the id can be registered again even if
        // the unsubscribe request later fails.
        CompositeSubscriber subscription = subscriptions.remove(subId);
        if (subscription == null) {
            LogHelper.info(TAG, "订阅ID还没有注册:" + subId);
            callback.onFailure(3001, new InkeConnException("订阅ID还没有注册:" + subId), null);
            return false;
        }

        subscription.unsubscribe(callback);
        return true;
    }
    /**
     * A null session is ignored silently, unlike registration, which logs it.
     */
    public void unregisterConnStateObserver(PageCallback listener) {
        if (getConnection() == null) {
            return;
        }
        getConnection().removeSession(listener);
    }

    /**
     * The fields are public and can be set directly. build() fills in a default logger and
     * connection factory when none was given.
     */
    public static class Builder {
        public SessionFactory connFactory;
        public boolean autoConnect = false;
        public Context context;
        public SdkLogger config;
        public Supplier<JSONObject> atomParamsSupplier = new Supplier<JSONObject>() {
            @Override
            public JSONObject get() {
                throw new IllegalStateException("配置原子参数~，需要自行实现");
            }
        };
        public boolean keepAlive = false;
        /**
         * Each listener list stays null until its first add, then becomes a CopyOnWriteArrayList.
         * The list is passed by reference into the SdkConfig.
         */
        public List<PageCallback> connListeners = null;
        public List<DispatchListener> messageListeners = null;
        public List<PageListener> statListeners = null;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder() {
        }

        /**
         * These static accessors are what the ConnClient constructor uses to read the builder.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static SessionFactory getConnFactory(Builder builder) {
            return builder.connFactory;
        }

        public static List getConnListeners(Builder builder) {
            return builder.connListeners;
        }

        public static List getMessageListeners(Builder builder) {
            return builder.messageListeners;
        }

        public static List getStatListeners(Builder builder) {
            return builder.statListeners;
        }

        public static Supplier getAtomParamsSupplier(Builder builder) {
            return builder.atomParamsSupplier;
        }

        public static SdkLogger getConfig(Builder builder) {
            return builder.config;
        }

        public static boolean isAutoConnect(Builder builder) {
            return builder.autoConnect;
        }


        /**
         * Defaults are applied before the constructor runs, because the constructor copies
         * connFactory and config into the SdkConfig.
         */
        public ConnClient build() {
            if (config == null) {
                config = new SdkLogger.AndroidLogger();
            }
            if (connFactory == null) {
                connFactory = new ConnectionFactory();
            }
            return new ConnClient(this);
        }

        public SdkLogger getConfig() {
            return config;
        }

        public Builder addStatListener(@NonNull PageListener listener) {
            if (statListeners == null) {
                statListeners = new CopyOnWriteArrayList<>();
            }
            statListeners.add(listener);
            return this;
        }

        public Builder addConnListener(@NonNull PageCallback listener) {
            if (connListeners == null) {
                connListeners = new CopyOnWriteArrayList<>();
            }
            connListeners.add(listener);
            return this;
        }

        public Builder addMessageListener(@NonNull DispatchListener listener) {
            if (messageListeners == null) {
                messageListeners = new CopyOnWriteArrayList<>();
            }
            messageListeners.add(listener);
            return this;
        }

        public Builder setAtomParamsSupplier(Supplier<JSONObject> supplier) {
            this.atomParamsSupplier = supplier;
            return this;
        }

        public app.conn.client.ConnClient.Builder setConnFactory(SessionFactory connFactory) {
            this.connFactory = connFactory;
            return this;
        }


        public app.conn.client.ConnClient.Builder setConfig(SdkLogger config) {
            this.config = config;
            return this;
        }

        public app.conn.client.ConnClient.Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public app.conn.client.ConnClient.Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }
    }
}
