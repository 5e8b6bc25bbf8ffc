/*
 * Owns one ConnClient and four listener components that the constructor creates and init wires
 * into the client as it builds it: reqManager, sender and ackTracker receive connection events,
 * and pushHelper is the client's message listener. Adding handlers goes straight to those
 * components, so it works before init. Every method that needs the client checks for null first,
 * then logs, returns false or null, or reports an error code such as -1, 1004 or 2002 through the
 * ResultCallback. Session calls wrap the caller's ResultCallback in a SessionCallback that maps
 * success to code 0 and failure to the client's own code.
 */
package app.push2;

import android.app.Application;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

import app.atom.model.AtomManager;
import app.cache.ops.PageCallback;
import app.codec.unsigned.UInt64;
import app.conn.client.ConnClient;
import app.conn.push.PushAckListener;
import app.conn.push.PushConnManager;
import app.conn.push.PushMessageListener;
import app.conn.send.OutboundMessage;
import app.conn.session.SessionCallback;
import app.connection.ConnConfig;
import app.core.connect.LogAdapter;
import app.events.ListenerRegistry;
import app.log.IkLog;
import app.message.dispatch.AsyncMessageDispatcher;
import app.message.dispatch.MessageHandler;
import app.message.dispatch.MessageRouter;
import app.subscribe.CompositeSubscriber;
import link.quality.report.ConnReporter;
import link.quality.report.LinkReporter;

public class ConnectionManager {
    public static final String TAG = "LuBanCommManager";

    /**
     * Null until init runs; each client-dependent method below reads it through getConnection and
     * treats null as not initialized.
     */
    public ConnClient connection;

    public final MessageRouter sender;

    public final PushConnManager ackTracker;

    public final AsyncMessageDispatcher pushHelper;

    public final ListenerRegistry reqManager;

    /**
     * Only gates the info logs in stopConnection and startConnection; LubanCommClient sets it from
     * setBackground.
     */
    public boolean debugEnabled = false;

    /**
     * Components are created eagerly, so listeners and handlers can be registered before init
     * builds the client.
     */
    public ConnectionManager() {
        this.sender = new MessageRouter();
        this.ackTracker = new PushConnManager();
        this.pushHelper = new AsyncMessageDispatcher();
        this.reqManager = new ListenerRegistry();
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void init(Application application) {
        // The same LinkReporter instance is added as a connection listener here and set as the
        // push-ack status listener at the end of init.
        LinkReporter linkReporter = new LinkReporter(this);
        ConnReporter connReporter = new ConnReporter(this);
        // The atom params supplier is a lambda, so the JSON is rebuilt from AtomManager's current
        // params each time the client asks rather than captured now.
        connection = new ConnClient.Builder(application)
                .setAtomParamsSupplier(()-> new JSONObject(AtomManager.getInstance().getAtom().getParams()))
                .setConfig(new LogAdapter())
                .addConnListener(linkReporter)
                .addConnListener(reqManager)
                .addConnListener(sender)
                .addConnListener(ackTracker)
                .addStatListener(connReporter)
                .addMessageListener(pushHelper)
                .setKeepAlive(true)
                .build();

        // Set only after build because the tracker needs the finished client; above it was added
        // only as a connection listener.
        ackTracker.setConnection(connection);

        setOnPushAckStatusChangedListener(linkReporter);
    }

    /**
     * 断开并释放连接，结果通过回调返回
     *
     * @param listener 结果回调
     */
    @Deprecated
    public void stopConnection(ResultCallback listener) {
        // Reports -1 when init has not run; otherwise it disconnects, then releases, and reports 0
        // without waiting for any result from the client.
        ConnClient connection = getConnection();
        if (connection == null) {
            if (isDebugEnabled()) {
                IkLog.logInfo(TAG, "stop :长连接还未初始化");
            }
            listener.onResult(-1, "长连接还未初始化", null);
            return;
        }
        disconnect();
        pauseConnection();
        listener.onResult(0, "成功", null);
    }

    public boolean requestMessage(String mid, ResultCallback listener) {
        if (getConnection() == null) {
            listener.onResult(1004, "长连接还未初始化", null);
            return false;
        }
        // Returns the client's own subscribe result; the callback gets 0 with the JSON on success,
        // or the failure code with the throwable's message, or an empty string when there is no
        // throwable.
        return getConnection().subscribe(mid, new SessionCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onResult(0, "成功", json);
            }

            @Override
            public void onFailure(int code, @Nullable Throwable error, JSONObject json) {
                listener.onResult(code, error == null ? "" : error.getMessage(), json);
            }
        });
    }

    public void syncHistoryMessages(String mid, ResultCallback listener) {
        // Same callback mapping as requestMessage, but nothing is returned, so a missing client is
        // signalled only through code 1004.
        if (getConnection() == null) {
            listener.onResult(1004, "长连接还未初始化", null);
            return;
        }

        getConnection().syncHistoryMsg(mid, new SessionCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onResult(0, "成功", json);
            }

            @Override
            public void onFailure(int code, @Nullable Throwable error, JSONObject json) {
                listener.onResult(code, error == null ? "" : error.getMessage(), json);
            }
        });
    }

    public boolean cancelSubscription(String mid, ResultCallback listener) {
        if (getConnection() == null) {
            listener.onResult(1004, "长连接还未初始化", null);
            return false;
        }
        // Mirrors requestMessage: 1004 and false without a client, otherwise the client's boolean
        // and the same code mapping.
        return getConnection().unsubscribe(mid, new SessionCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onResult(0, "成功", json);
            }

            @Override
            public void onFailure(int code, @Nullable Throwable error, JSONObject json) {
                listener.onResult(code, error == null ? "" : error.getMessage(), json);
            }

        });
    }

    public void sendMessage(PageCallback listener) {
        if (getConnection() == null) {
            IkLog.logWarn(TAG, "长连接还未初始化");
            return;
        }
        getConnection().unregisterConnStateObserver(listener);
    }

    public void removeAckStatusListener(PushMessageListener message) {
        getAckTracker().removeObserver(message);
    }

    public void setAckStatusListener(PushMessageListener message) {
        getAckTracker().addObserver(message);
    }

    public void setOnPushAckStatusChangedListener(PushAckListener listener) {
        getAckTracker().setOnPushAckStatusChangedListener(listener);
    }

    public void addConnectionListener(@NonNull ConnectionListener listener) {
        reqManager.addListener(listener);
    }

    public void removeConnectionListener(@NonNull ConnectionListener listener) {
        reqManager.removeListener(listener);
    }

    /**
     * Topic subscriptions and plain handlers go to different components: sender keeps them by mid
     * and topic, while pushHelper is the client's registered message listener.
     */
    public void subscribe(@NonNull String mid, @NonNull String topic, @NonNull MessageHandler callback) {
        sender.subscribe(mid, topic, callback);
    }

    public void addMessageListener(@NonNull MessageHandler callback) {
        pushHelper.addHandler(callback);
    }

    public void removeMessageListener(@NonNull MessageHandler callback) {
        pushHelper.removeHandler(callback);
    }

    public void unsubscribe(@NonNull MessageHandler callback) {
        sender.unsubscribe(callback);
    }

    /**
     * Clears the client's cache; without a client it only logs a warning.
     */
    public void reset() {
        if (getConnection() == null) {
            IkLog.logWarn(TAG, "长连接还未初始化");
            return;
        }
        getConnection().clearCache();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean sendPayload(@NonNull Object message) {
        // Hands the object to the inner session connection's onData; true only means both the
        // client and its inner connection existed and the call returned, false means one of them
        // was null.
        final ConnClient connClient = getConnection();
        if (connClient == null) {
            return false;
        }
        final app.conn.session.ConnectionManager connection2 = connClient.getConnection();
        if (connection2 == null) {
            return false;
        }
        connection2.onData(message);
        return true;
    }

    public void sendPacket(OutboundMessage packet) {
        // Without a client the failure goes to the callback held in the packet's priority field,
        // with code 1005; with a client the packet is handed over unchanged.
        if (getConnection() == null) {
            IkLog.logWarn(TAG, "请先初始化鲁班通信SDK");
            packet.priority.onResult(1005, "请先初始化鲁班通信SDK", null);
            return;
        }
        getConnection().sendMessage(packet);
    }

    /**
     * Calls the client's refreshAtomInfo and nothing else; without a client nothing happens.
     */
    public void connect() {
        if (getConnection() != null) {
            getConnection().refreshAtomInfo();
        }
    }

    public void disconnect() {
        if (getConnection() == null) {
            return;
        }
        getConnection().disconnect();
    }

    /**
     * Calls the client's release; the stop paths run it right after disconnect, and before init it
     * returns quietly.
     */
    public void pauseConnection() {
        if (getConnection() == null) {
            return;
        }
        getConnection().release();
    }

    /**
     * The ConnConfig is dropped with a warning before init, so a config applied too early is lost.
     */
    public void setProtocolListener(@NonNull ConnConfig configuration) {
        if (getConnection() == null) {
            IkLog.logWarn(TAG, "长连接还未初始化");
            return;
        }
        getConnection().applyInitConfig(configuration);
    }

    public void addConnStateObserver(PageCallback listener) {
        if (getConnection() == null) {
            IkLog.logWarn(TAG, "长连接还未初始化");
            return;
        }
        getConnection().registerConnStateObserver(listener);
    }

    /**
     * False both before init and when the client reports it is not alive.
     */
    public boolean isConnected() {
        if (getConnection() == null) {
            return false;
        }
        return getConnection().isAlive();
    }

    public void startConnection(@NonNull UInt64 uid, ResultCallback listener) {
        // Uses code 2002 for a missing client, unlike the 1004 of the session calls; the uid goes
        // to the client's start as given.
        if (getConnection() == null) {
            if (isDebugEnabled()) {
                IkLog.logInfo(TAG, "start :长连接还未初始化");
            }
            listener.onResult(2002, "长连接还未初始化", null);
            return;
        }

        getConnection().start(uid, new SessionCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                listener.onResult(0, "成功", json);
            }

            @Override
            public void onFailure(int code, @Nullable Throwable error, JSONObject json) {
                listener.onResult(code, error == null ? "" : error.getMessage(), json);
            }
        });
    }

    public MessageRouter getSender() {
        return sender;
    }

    public PushConnManager getAckTracker() {
        return ackTracker;
    }


    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Nullable
    public ConnClient getConnection() {
        return connection;
    }

    /**
     * Returns null, not an empty map, before init, so callers must check for null.
     */
    public Map<String, CompositeSubscriber> getSubscriptions() {
        if (getConnection() == null) {
            IkLog.logWarn(TAG, "长连接还未初始化");
            return null;
        }
        return getConnection().getSubscriptions();
    }

    /**
     * The uid comes from the client's getClientConfig and is null before init;
     * LubanCommClient.stopWithFlag reads its value to unregister push on logout.
     */
    public UInt64 getConnectionConfigUid() {
        if (getConnection() == null) {
            return null;
        }
        return getConnection().getClientConfig();
    }
}
