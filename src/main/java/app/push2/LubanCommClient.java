/*
 * A process-wide singleton facade over a ConnectionManager and the push facade, where a non-null
 * application field marks that init has run. init runs once: it stores the context, builds the
 * connection, starts config refreshing, gives PushFacade a PushConfig that reads its values at
 * call time from AtomManager, ServiceInfoManager and PushPluginLoader, and registers push by
 * device id. start then begins a session for a uid and registers push for that login, and stop
 * ends the session. Most calls forward to ConnectionManager, and several first check the
 * application field and return early when it is null.
 */
package app.push2;

import android.app.Application;
import android.app.NotificationManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.protocol.VendorPushPlugin;

import app.atom.model.AtomManager;
import app.codec.unsigned.UInt64;
import app.conn.send.OutboundMessage;
import app.core.connect.ConnConfigRefreshExecutor;
import app.log.IkLog;
import app.message.dispatch.MessageHandler;
import app.serviceinfo.ServiceInfoManager;
import app.util.misc.AppContextHolder;
import push.facade.PushFacade;
import push.facade.PushMessageCallback;
import push.facade.PushPluginLoader;

public class LubanCommClient {

    public static final String TAG = "LuBanComm";

    public static final String PUSH_REGISTER_URL_KEY = "PUSH_REGISTER_URL";
    public static final String PUSH_DEVICE_REGISTER_URL_KEY = "PUSH_DEVICE_REGISTER_URL";

    /**
     * Created eagerly at class load; getInstance returns this one object.
     */
    public static final LubanCommClient instance = new LubanCommClient();
    /**
     * Doubles as the initialized flag: null until init, which is the only place this class sets
     * it.
     */
    public Application application;

    public final ConnectionManager connectionManager = new ConnectionManager();

    public static LubanCommClient getInstance() {
        return instance;
    }

    public void addConnectionListener(@NonNull ConnectionListener listener) {
        connectionManager.addConnectionListener(listener);
    }

    public void subscribe(@NonNull String msgId, @NonNull String topic, @NonNull MessageHandler callback) {
        connectionManager.subscribe(msgId, topic, callback);
    }

    public void addMessageListener(@NonNull MessageHandler callback) {
        connectionManager.addMessageListener(callback);
    }

    public void reset() {
        connectionManager.reset();
    }

    public List<PushMessageCallback> getPushChannels() {
        return PushFacade.getInstance().getCallbacks();
    }

    public void init(@NonNull Application app, @NonNull NotificationConfig config) {
        // A second init is rejected with a logged warning, so the config passed on a later call is
        // ignored.
        if (this.application != null) {
            // 重复调用
            IkLog.warn(TAG, new InkeConnException("Connection has been initialized"));
            return;
        }
        // The connection is built before the config refresher and PushFacade are given
        // connectionManager, so both start with a client already in place.
        AppContextHolder.init(app);
        this.application = app;
        connectionManager.init(app);
        ConnConfigRefreshExecutor.getInstance().start(app, connectionManager, null);

        // Each PushConfig getter reads its source when called, so values that AtomManager or
        // ServiceInfoManager learn after init are still seen.
        PushFacade.getInstance().init(app, connectionManager, new PushFacade.PushConfig() {
            @Override
            public boolean isEnabled() {
                return config.isEnabled();
            }

            @Override
            public void createNotificationChannel(@NonNull NotificationManager notificationManager) {
                config.configureChannel(notificationManager);
            }

            // The smid serves as the push app id and also drives fetchDeviceId below.
            @Override
            public String getAppId() {
                return AtomManager.getInstance().getConfig().getSmid();
            }

            @NonNull
            @Override
            public List<VendorPushPlugin> getPushPlugins() {
                return PushPluginLoader.getInstance().getPlugins();
            }

            @Override
            public Map<String, String> getExtras() {
                return AtomManager.getInstance().getConfig().getExtras();
            }

            @Override
            public String getAppKey() {
                // The app key and the channel id come from service-info entries stored under the
                // two URL key constants defined above.
                return ServiceInfoManager.getInstance().getValue(PUSH_REGISTER_URL_KEY);
            }

            @Override
            public String getChannelId() {
                return ServiceInfoManager.getInstance().getValue(PUSH_DEVICE_REGISTER_URL_KEY);
            }

            @Override
            public String getUserId() {
                return AtomManager.getInstance().getConfig().getUserId();
            }

            @Override
            public void fetchDeviceId(@NonNull androidx.core.util.Consumer<String> consumer) {
                // With a non-empty smid the consumer is called at once on this thread; with an
                // empty or null one, a one-shot IdListener waits and removes itself after its
                // first onSmid, so the consumer is called at most once per fetch.
                String smid = getAppId();
                Log.i("PushConfig", "getSmidDirectly, smid: " + smid);
                if (!TextUtils.isEmpty(smid)) {
                    consumer.accept(smid);
                } else {
                    AtomManager.getInstance().addCallback(new AtomManager.IdListener() {
                        @Override
                        public void onSmid(@NonNull String smid) {
                            Log.i("PushConfig", "getSmidAsync, smid: " + smid);
                            consumer.accept(smid);
                            // 收到后移除监听，只通知一次
                            AtomManager.getInstance().removeCallback(this);
                        }
                    });
                }
            }
        });
        // Registration by device id happens during init, before any uid is known; registration for
        // a login follows in start.
        PushFacade.getInstance().registerByDeviceId();
        IkLog.logInfo(TAG, "init");
    }

    public boolean isConnected() {
        return connectionManager.isConnected();
    }

    public void connect() {
        connectionManager.connect();
    }

    public void refreshConfigUrl() {
        refreshConfigUrl(null);
    }


    @Deprecated
    public void refreshConfigUrl(@Nullable String configUrl) {
        if (this.application == null) {
            IkLog.logWarn(TAG, "refreshConfigUrl:" + new InkeConnException("请先初始化"));
            return;
        }
        ConnConfigRefreshExecutor.getInstance().fetchConfig(null);
    }

    public void setPushChannelListener(@NonNull PushMessageCallback callback) {
        PushFacade.getInstance().addCallback(callback);
    }

    public void removeConnectionListener(@NonNull ConnectionListener listener) {
        connectionManager.removeConnectionListener(listener);
    }

    public void addListener(@NonNull MessageHandler callback) {
        connectionManager.addMessageListener(callback);
    }

    public void removeListener(@NonNull MessageHandler callback) {
        connectionManager.removeMessageListener(callback);
    }

    public void sendMessage(@Nullable OutboundMessage packet) {
        // Checks the application field first and reports 1005 to the packet's priority callback,
        // while a null packet only logs; ConnectionManager repeats the 1005 check for a missing
        // client.
        if (this.application == null) {
            IkLog.logError(TAG, "send:" + new InkeConnException("请先初始化鲁班通信SDK"));
            if (packet != null) {
                packet.priority.onResult(1005, "请先初始化鲁班通信SDK", null);
            }
            return;
        }
        connectionManager.sendPacket(packet);
    }

    /**
     * The same flag drives PushFacade's debug setting and ConnectionManager's debug logging.
     */
    public void setBackground(boolean background) {
        PushFacade.getInstance().setDebug(background);
        connectionManager.setDebugEnabled(background);
    }

    public void start(long uid, ResultCallback callback) {
        // Before init this logs and returns without calling callback, so a caller waiting on it
        // gets no result.
        if (this.application == null) {
            IkLog.logWarn(TAG, "start:" + new InkeConnException("请先初始化"));
            return;
        }

        // A null callback becomes ResultCallback.EMPTY, so the lower layers can call it without
        // null checks.
        if (callback == null) {
            callback = ResultCallback.EMPTY;
        }

        IkLog.logInfo(TAG, "start: uid = "+ uid);

        // The config refresher is started again on every start, not only at init.
        ConnConfigRefreshExecutor.getInstance().start(this.application, connectionManager, null);

        // The long uid is wrapped in UInt64 for the connection, while PushFacade receives the raw
        // long.
        connectionManager.startConnection(UInt64.of(uid), callback);
        PushFacade.getInstance().registerWhenLogin(uid);
    }

    public void stop(ResultCallback listener) {
        stopWithFlag(false, listener);
    }

    public void stopWithFlag(boolean unregister, ResultCallback listener) {
        // stop never checks the application field; before init the connection calls return quietly
        // and the listener still receives 0.
        if (listener == null) {
            listener = ResultCallback.EMPTY;
        }
        ConnConfigRefreshExecutor.getInstance().stop();
        // Logout unregistration needs both the flag and a uid. The uid value is passed as a long,
        // the same width used at start.
        if (unregister && connectionManager.getConnectionConfigUid() != null) {
            long uid = connectionManager.getConnectionConfigUid().value;
            PushFacade.getInstance().unRegisterWhenLogout(uid);
        }
        // Disconnect runs before release, in the same order as ConnectionManager.stopConnection,
        // and the listener gets 0 without waiting on either.
        connectionManager.disconnect();
        connectionManager.pauseConnection();
        listener.onResult(0, "成功", null);
    }

    public void pullMessage(String msgId, ResultCallback listener) {
        // pullMessage skips the application check, so an uninitialized client is reported by
        // ConnectionManager with code 1004 instead.
        if (listener == null) {
            listener = ResultCallback.EMPTY;
        }
        connectionManager.requestMessage(msgId, listener);
    }

    public void syncHistory(String msgId, ResultCallback listener) {
        // Returns quietly before init without calling listener, unlike pullMessage.
        if (this.application == null) {
            IkLog.logWarn(TAG, "syncHistoryMsg:" + new InkeConnException("请先初始化"));
            return;
        }

        if (listener == null) {
            listener = ResultCallback.EMPTY;
        }

        connectionManager.syncHistoryMessages(msgId, listener);
    }

    public void sendPushChannelMessage(@NonNull PushMessageCallback callback) {
        PushFacade.getInstance().removeCallback(callback);
    }

    public void unsubscribe(String redPoint, ResultCallback listener) {
        // redPoint is passed as the message id to cancelSubscription; before init the listener is
        // not called.
        if (this.application == null) {
            IkLog.logWarn(TAG, "unsubscribe:" + new InkeConnException("请先初始化"));
            return;
        }
        if (listener == null) {
            listener = ResultCallback.EMPTY;
        }
        connectionManager.cancelSubscription(redPoint, listener);
    }
}
