/*
 * Wraps one ConnectionManager session built by a SessionFactory and drives its start, reset,
 * shutdown and requests. connectConfig works as the started flag: connect refuses to run while it
 * is set and reset clears it, so each connect after the first needs a reset before it. Each
 * connect registers a one-shot listener that turns the first handshake, login or connection
 * outcome into a single SessionCallback result and then unregisters itself. Requests,
 * subscriptions, heartbeats and room joins pass straight to the session.
 */
package app.conn.session;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import conn.constant.Command;
import app.codec.unsigned.UInt64;
import conn.frame.Packet;
import app.util.misc.LogHelper;
import retry.TimeoutEvent;
import app.cache.ops.CallbackFirer;
import app.cache.ops.PageCallback;
import app.cache.events.DispatchListener;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import app.cache.listener.PageListener;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.subscribe.SubscribeBase;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 连接管理器：管理 ConnectionManager 的生命周期（连接、关闭、重置、请求、订阅）。
 */
public class ConnManager {

    public static final String TAG = "ConnManager";

    /**
     * Becomes null after close, so methods that use it must not be called afterwards.
     */
    @GuardedBy("this")
    public volatile ConnectionManager session;

    /**
     * Non-null from a connect until reset; while it is set, connect fails with
     * CODE_ALREADY_STARTED.
     */
    public volatile UInt64 connectConfig = null;

    @NonNull
    public synchronized ConnectionManager getSession() {
        return session;
    }

    /**
     * The three lists may be null; they go only to the factory that builds the session.
     */
    public ConnManager(@NonNull SessionFactory factory, @Nullable List<PageCallback> callbacks, @Nullable List<DispatchListener> dispatchListeners, @Nullable List<PageListener> pageListeners) {
        this.session = factory.createSession(callbacks, dispatchListeners, pageListeners);
    }

    /**
     * Each non-null subscriber subscribes on the current session with EMPTY_CALLBACK, so its
     * result is discarded; a null or empty map does nothing.
     */
    private void dispatchToListeners(@Nullable Map<String, ? extends SubscribeBase> subscribers) {
        if (subscribers != null && !subscribers.isEmpty()) {
            for (SubscribeBase subscriber : subscribers.values()) {
                if (subscriber != null) {
                    subscriber.subscribe(getSession(), SessionCallback.EMPTY_CALLBACK);
                }
            }
        }
    }

    public synchronized void connect(@NonNull UInt64 config, @NonNull SessionCallback callback, @Nullable Map<String, ? extends SubscribeBase> subscribers) {
        // connect is synchronized, so two concurrent calls cannot both see a null config; the
        // later one gets CODE_ALREADY_STARTED (2001) and the session is not touched.
        if (getConnectConfig() != null) {
            callback.onFailure(SessionCallback.CODE_ALREADY_STARTED, new InkeConnException("已开启或正在开启，不能重复开启"), null);
            return;
        }
        // None of the listener's failure paths clear this value, so a retry after a failed result
        // must call reset first.
        setConnectConfig(config);
        PageCallback firstListener = createListener(callback);
        // The one-shot listener is in place before session.connect is called.
        session.onSessionPacket(firstListener);
        session.connect(config);
        // Subscribers start right after connect is called, not after the login result.
        dispatchToListeners(subscribers);
    }

    public void send(@NonNull Object uid) {
        session.onData(uid);
    }

    /**
     * The returned listener serves one callback. The first handshake timeout, login timeout,
     * handshake result, login result or connection failure reports to it, nulls mPendingCallback
     * and removes the listener from the session, so later outcomes are dropped. Every other
     * callback passes this listener and its argument to a CallbackFirer helper.
     */
    @NonNull
    public PageCallback createListener(@NonNull SessionCallback callback) {
        return new PageCallback() {
            public volatile SessionCallback mPendingCallback = callback;

            @Override
            public void onEvent(@NonNull Object event) {
                // Only TimeoutEvent is handled; other event types, and phase codes other than 0
                // and 1, leave the callback pending.
                if (event instanceof TimeoutEvent) {
                    // 0: 握手阶段超时，1: 登录阶段超时
                    int phase = ((TimeoutEvent) event).code;
                    // The volatile field is read once, so the null check and the call see the same
                    // callback.
                    SessionCallback cb = mPendingCallback;
                    if (phase == 0 && cb != null) {
                        cb.onFailure(SessionCallback.CODE_HANDSHAKE_TIMEOUT, new InkeConnException("握手超时, 后续重试..."), null);
                        mPendingCallback = null;
                        getSession().removeSession(this);
                    }
                    // Example: phase 1 reports CODE_LOGIN_TIMEOUT (2004), nulls the field, and a
                    // later timeout then finds null and does nothing.
                    if (phase == 1 && cb != null) {
                        cb.onFailure(SessionCallback.CODE_LOGIN_TIMEOUT, new InkeConnException("登录超时, 后续重试..."), null);
                        mPendingCallback = null;
                        getSession().removeSession(this);
                    }
                }
            }

            @Override
            public void onEntryRemoved(@NonNull HandshakeResultEvent handshakeResultEvent) {
                SessionCallback cb = mPendingCallback;
                if (cb != null) {
                    // Any handshake result reaching this method is reported as
                    // CODE_HANDSHAKE_TIMEOUT, with resCode placed in the message.
                    cb.onFailure(SessionCallback.CODE_HANDSHAKE_TIMEOUT, new InkeConnException("握手失败," + handshakeResultEvent.resCode + "正在重试.."), null);
                    mPendingCallback = null;
                    getSession().removeSession(this);
                }
            }

            @Override
            public void onRefRemoved(@NonNull LoginResultEvent event) {
                final String data = event.text;
                JSONObject json = null;
                // Null or empty text, or text that is not valid JSON, yields a null JSONObject,
                // and success is still reported.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        json = null;
                    }
                }
                SessionCallback cb = mPendingCallback;
                if (cb != null) {
                    cb.onSuccess(json);
                    mPendingCallback = null;
                    getSession().removeSession(this);
                }
            }

            @Override
            public void onRefAdded(@NonNull LoginResultEvent fail) {
                SessionCallback cb = mPendingCallback;
                if (cb != null) {
                    // A login failure reports CODE_LOGIN_TIMEOUT, with resCode in the message.
                    cb.onFailure(SessionCallback.CODE_LOGIN_TIMEOUT, new InkeConnException("登录失败," + fail.resCode + "正在重试.."), null);
                    mPendingCallback = null;
                    getSession().removeSession(this);
                }
            }

            @Override
            public void onItemsSet(@NonNull List<ConnectFail> failureList) {
                SessionCallback cb = mPendingCallback;
                if (cb != null) {
                    // The list is not inspected; any call reports CODE_CONNECT_FAILED (2002).
                    cb.onFailure(SessionCallback.CODE_CONNECT_FAILED, new InkeConnException("建连失败, 正在重试..."), null);
                    mPendingCallback = null;
                    getSession().removeSession(this);
                }
            }

            @Override
            public void onEntryAdded(@NonNull HandshakeResultEvent start) {
                CallbackFirer.fireEntryRemoved(this, start);
            }

            @Override
            public void onSizeChanged(long code) {
                CallbackFirer.fireSize(this, code);
            }

            @Override
            public void onStart() {
                CallbackFirer.fireStart(this);
            }

            @Override
            public void onRequest(@NonNull Packet packet) {
                CallbackFirer.fireRequest(this, packet);
            }

            @Override
            public void onDetailsChanged(@NonNull ConnectRecord detail) {
                CallbackFirer.fireDetail(this, detail);
            }

            @Override
            public void onGroupChanged(@NonNull ConnectSuccess success, @Nullable List<ConnectFail> failureList) {
                CallbackFirer.fireGroup(this, success, failureList);
            }

            @Override
            public void onSummaryChanged(@NonNull ConnectFailures summary) {
                CallbackFirer.fireSummary(this, summary);
            }

            @Override
            public void onUpdatesChanged(@NonNull List<ConnectCancel> updates) {
                CallbackFirer.fireItemsAdded(this, updates);
            }

            @Override
            public void onInfoChanged(@NonNull ConnectAddresses details) {
                CallbackFirer.fireInfo(this, details);
            }

            @Override
            public void onStop() {
                CallbackFirer.fireReset(this);
            }

            @Override
            public void onClose() {
                CallbackFirer.fireClose(this);
            }

            @Override
            public void onPageChanged(long id) {
                CallbackFirer.firePageChanged(this, id);
            }

            @Override
            public void onReset() {
                CallbackFirer.fireStop(this);
            }
        };
    }

    public boolean isActive() {
        return session.isLoginPending();
    }

    public synchronized void reset() {
        // Clearing the config first is what lets the next connect through.
        setConnectConfig(null);
        session.resetSession();
    }

    public void heartbeat() {
        session.flushChannels();
    }

    @NonNull
    public Packet request(@NonNull UInt16 command, @NonNull JSONObject json, @NonNull SessionCallback callback) {
        return session.sendJson(command, json, callback);
    }

    public void subscribe(@NonNull Packet packet, @NonNull SessionCallback callback) {
        session.sendMessage(packet, callback);
    }

    @Nullable
    public UInt64 getConnectConfig() {
        return connectConfig;
    }

    public void setConnectConfig(UInt64 connectConfig) {
        this.connectConfig = connectConfig;
    }

    public synchronized void close() {
        // A second close finds null and skips shutdown.
        if (session != null) {
            session.shutdown();
        }
        session = null;
    }

    public void joinRoom(@NonNull String roomid, SessionCallback callback) {
        // Sends a QUERY command with an empty byte payload and a JSON body that holds the room id
        // under liveid.
        UInt16 query = Command.QUERY;
        JSONObject json = new JSONObject();
        try {
            json.put("liveid", roomid);
        } catch (JSONException e) {
            // The error is only logged, and the request is still sent with the JSON as it stands.
            LogHelper.errorWithThrowable("ConnManager", "添加liveid发生异常", e);
        }
        session.sendBytes(query, new byte[]{}, json, callback);
    }
}
