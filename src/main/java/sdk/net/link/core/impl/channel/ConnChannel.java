/*
 * Wraps a base MessageChannel<Packet> and adds connection state, packet building and reply waiting
 * on top of it. Lifecycle events from the base channel go through StateListener into this
 * channel's trafficDispatcher, a PageListenerGroup. An open event then starts keepAlive, and a
 * disconnect resets keepAlive, retryQueue and ackTracker and drops all listeners. Each incoming
 * packet goes to keepAlive, then to retryQueue, then to this channel's own message listeners.
 * Outgoing packets come from messageFactory, which reads the token, remote info, local info and
 * channel index through getters each time it builds a packet. The token is cached in a volatile
 * field backed by connectionGid.
 */
package sdk.net.link.core.impl.channel;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config6.ConfigurationManager;
import app.channel.AbstractChannel;
import app.channel.CallbackUtils;
import app.channel.MessageChannel;
import app.conn.callback.ValueListener;
import app.conn.registry.ListenerRegistry;
import app.conn.listener.ConnectionStateListener;
import app.conn.listener.ListenerDispatcher;
import app.conn.listener.MessageListener;
import app.conn.transform.TransformChain;
import app.conn.event.EventDispatcher;
import app.conn.event.ConnEventListener;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.conn.pipeline.HandlerPipeline;
import app.conn.address.PeerAddress;
import conn.crypto.Rc4Codec;
import conn.frame.FrameDecoder;
import conn.frame.Packet;
import app.codec.unsigned.UInt32;
import app.codec.unsigned.UInt64;
import app.codec.unsigned.UInt8;
import app.util.misc.LogHelper;
import retry.DelayedTask;
import app.cache.listener.PageListener;
import app.cache.listener.PageListenerGroup;
import sdk.net.link.core.impl.channel.message.factory.MessageFactory;
import q.a.g.d.d.c0.handshake.HandshakeManager;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import q.a.g.d.d.c0.heartbeat.HeartbeatManager;
import app.login2.LoginController;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.connection.ConnectionGid;
import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * Channel that wraps a base MessageChannel<Packet> and adds handshake, login and heartbeat state,
 * message building and reply tracking on top of it.
 */
public class ConnChannel extends AbstractChannel<Packet> {
    /**
     * Every log line uses this tag and is prefixed with the base channel id.
     */
    public static final String TAG = "InKeConnChannel";

    /**
     * Transport calls go to this channel: delivery, close, timeouts, codec, address, id and type.
     */
    @NonNull
    public final MessageChannel<Packet> baseChannel;
    /**
     * Read by messageFactory through getChannelIndex when it builds each packet.
     */
    @NonNull
    public final UInt16 channelIndex;
    @NonNull
    public final UInt32 localInfo;
    /**
     * Its value is the remote id, which keys the gid store and is passed with page release, load
     * and fetch notifications.
     */
    @NonNull
    public final UInt64 remoteInfo;

    /**
     * Started by onChannelOpen, given every incoming packet first, reset in clearState; its
     * isSuccess backs isKeepAliveActive.
     */
    public final HandshakeManager keepAlive;
    /**
     * Given every incoming packet after keepAlive; login() runs from sendAndRetry, and isLoggedIn
     * and isPending gate resumeRetries.
     */
    public final LoginController retryQueue;
    /**
     * Started only by sendAndTrack and reset in clearState together with the other two managers.
     */
    public final HeartbeatManager ackTracker;

    /**
     * Built with method references, so a packet picks up the token current at build time, not at
     * construction.
     */
    public final MessageFactory messageFactory;
    /**
     * Keyed by the base channel type; getToken also uses it as the lock for the first load.
     */
    public final ConnectionGid connectionGid;

    /**
     * Set and read only through setSession and getSession; nothing else in this class reads it.
     */
    @Nullable
    public volatile Rc4Codec session;
    /**
     * Token cache: null or empty means it has not been loaded yet, so getToken asks the store
     * again.
     */
    @Nullable
    public volatile String token;

    public ConnChannel(
        @NonNull MessageChannel<Packet> baseChannel,
        @NonNull UInt16 channelIndex,
        @NonNull UInt64 remoteInfo,
        @NonNull UInt32 localInfo,
        @NonNull MessageFactory.Options options
    ) {
        final String type = baseChannel.getType();
        this.baseChannel = baseChannel;
        this.channelIndex = channelIndex;
        this.remoteInfo = remoteInfo;
        this.localInfo = localInfo;

        // Register internal lifecycle listener
        this.baseChannel.addSendCallback(new StateListener());
        // Incoming packets from the base channel enter through dispatchMessage and reach this
        // channel's listeners only after the managers see them.
        this.baseChannel.addMessageListener(this::dispatchMessage);

        this.keepAlive = HandshakeManager.create(this);
        this.retryQueue = LoginController.create(this);
        this.ackTracker = HeartbeatManager.create(this);

        // Suppliers rather than values, so a token saved later by setToken appears in packets
        // built afterwards.
        this.messageFactory = new MessageFactory(options, this::getToken, this::getRemoteInfo, this::getLocalInfo, this::getChannelIndex);
        this.connectionGid = ConnectionGid.create(type);
    }

    private void logEvent(@NonNull String message) {
        LogHelper.debug(TAG, String.format("[%s] %s", baseChannel.getId(), message));
    }

    private void logDebug(@NonNull String message) {
        LogHelper.debug(TAG, String.format("[%s] %s", baseChannel.getId(), message));
    }

    /**
     * Reached from StateListener.onDisconnect after the disconnect event has been sent to traffic
     * listeners. Managers are reset first, then message and traffic listeners are cleared, so
     * nothing registered survives a disconnect.
     */
    private void onChannelClose() {
        logEvent("on channel close");
        clearState();
        releaseResources();
    }

    /**
     * Listeners hear about the open before the handshake starts.
     */
    private void onChannelOpen(@NonNull ConnectSuccess payload) {
        forwardOpen(payload);
        keepAlive.startHandshake();
    }

    /**
     * The order matters: handshake handling sees a packet before login handling, and both see it
     * before listeners added through addMessageListener.
     */
    private void dispatchMessage(@NonNull Packet packet) {
        keepAlive.onResponse(packet);
        retryQueue.onMessage(packet);
        sendMessage(packet);
    }

    /**
     * Static bridges that StateListener uses to reach the private log, open and close paths.
     */
    public static void logListenerEvent(ConnChannel channel, String message) {
        channel.logDebug(message);
    }

    public static void dispatchOpen(ConnChannel channel, ConnectSuccess channelOpen) {
        channel.onChannelOpen(channelOpen);
    }

    public static void dispatchClose(ConnChannel channel) {
        channel.onChannelClose();
    }

    /**
     * flush also drops reply listeners that sendWithTimeout is still waiting on.
     */
    private void releaseResources() {
        flush();
        clearTraffic();
    }

    private void clearState() {
        retryQueue.reset();
        keepAlive.reset();
        ackTracker.reset();
    }

    /**
     * Each forward method only acts when trafficDispatcher is a PageListenerGroup, which
     * createTrafficDispatcher returns; otherwise the call does nothing.
     */
    public void forwardPayload(@NonNull ConnectCancel channelCancel) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyPageUpdated(channelCancel);
        }
    }

    public void forwardError(@NonNull ConnectFail connectFail) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyItemsChanged(connectFail);
        }
    }

    public void forwardEvent(@NonNull PeerAddress address) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyPageSourced(address);
        }
    }

    public void forwardOpen(@NonNull ConnectSuccess channelOpen) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyGroupChanged(channelOpen);
        }
    }

    public void forwardReset(@NonNull HandshakeResultEvent handshakeSuccess) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyEntryAdded(handshakeSuccess);
        }
    }

    /**
     * Carries the raw remote id and the peer address to group listeners as a page release.
     */
    public void forwardAckTimeout(long remoteId, @NonNull PeerAddress address) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyPageReleased(remoteId, address);
        }
    }

    public void forwardCommand(@NonNull HandshakeResultEvent handshakeFail) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyEntryRemoved(handshakeFail);
        }
    }

    public void forwardStatus(@NonNull LoginResultEvent loginSuccess) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyRefAdded(loginSuccess);
        }
    }

    public void forwardReply(long remoteId, @NonNull PeerAddress address) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyPageLoaded(remoteId, address);
        }
    }

    public void forwardFrame(@NonNull LoginResultEvent loginFail) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyRefRemoved(loginFail);
        }
    }

    public void forwardCancel(long remoteId, @NonNull PeerAddress address) {
        if (trafficDispatcher instanceof PageListenerGroup) {
            ((PageListenerGroup) trafficDispatcher).notifyPageFetched(remoteId, address);
        }
    }


    /**
     * dispatchMessage routes incoming packets here, so they reach listeners through the
     * superclass.
     */
    @Override
    public void sendMessage(@NonNull Packet packet) {
        super.sendMessage(packet);
    }

    // Loads the gid for the remote id once and caches it; double-checked under the gid store.
    @Nullable
    public String getToken() {
        // Fast path: a volatile read with no lock once a non-empty token is cached.
        String token = this.token;
        if (!TextUtils.isEmpty(token)) {
            return token;
        }

        long remoteId = getRemoteId();
        // Checked again under the lock so concurrent first calls load from the store once.
        // Example: two threads see null; the first loads "abc" and caches it, and the second then
        // finds "abc" and returns without loading. If the store yields null or empty, nothing is
        // cached and that value is returned, so the next call loads again.
        synchronized (connectionGid) {
            token = this.token;
            if (!TextUtils.isEmpty(token)) {
                return token;
            }

            token = connectionGid.loadGid(remoteId);
            if (!TextUtils.isEmpty(token)) {
                this.token = token;
            }

            return token;
        }
    }

    @NonNull
    public UInt16 getChannelIndex() {
        return channelIndex;
    }

    /**
     * The raw long inside remoteInfo; getToken, setToken, close and the page notifications use it
     * as the key.
     */
    public long getRemoteId() {
        return remoteInfo.value;
    }

    @Nullable
    public Rc4Codec getSession() {
        return session;
    }

    @NonNull
    public UInt32 getLocalInfo() {
        return localInfo;
    }

    @NonNull
    public UInt64 getRemoteInfo() {
        return remoteInfo;
    }

    public boolean isKeepAliveActive() {
        return keepAlive.isSuccess();
    }

    public boolean isRetryActive() {
        return retryQueue.isLoggedIn();
    }

    /**
     * Listeners are told about the handshake result before login starts.
     */
    public void sendAndRetry(@NonNull HandshakeResultEvent handshakeSuccess) {
        forwardReset(handshakeSuccess);
        retryQueue.login();
    }

    @Override
    public void setConnectTimeout(long timeoutMs) {
        baseChannel.setConnectTimeout(timeoutMs);
    }

    /**
     * Listeners are told about the login result before the heartbeat starts.
     */
    public void sendAndTrack(@NonNull LoginResultEvent loginSuccess) {
        forwardStatus(loginSuccess);
        ackTracker.start();
    }

    @Override
    public void setWriteTimeout(long timeoutMs) {
        baseChannel.setWriteTimeout(timeoutMs);
    }

    /**
     * Registers on this channel's dispatcher, not the base channel's, so the listener receives
     * packets after dispatchMessage has passed them to the managers.
     */
    @Override
    public void addMessageListener(@NonNull ValueListener<Packet> listener) {
        messageDispatcher.addListener(listener);
    }

    /**
     * Goes straight to the base channel and skips the superclass deliver path that the build
     * methods use.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    public void sendInternal(@NonNull Packet packet, @Nullable ConnectionStateListener connectionStateListener) {
        baseChannel.deliver(packet, connectionStateListener);
    }

    /**
     * Managers are reset, the base channel closed and message listeners flushed. Traffic listeners
     * are not cleared, so they still get the cancel notification with the remote id and address.
     */
    @Override
    public void close() {
        clearState();
        baseChannel.close();
        flush();
        forwardCancel(getRemoteId(), getAddress());
        logEvent("close channel");
    }

    /**
     * Refreshes only when logged in and no login is in flight; otherwise it does nothing.
     */
    public void resumeRetries() {
        if (!retryQueue.isPending() && retryQueue.isLoggedIn()) {
            retryQueue.refreshAtomInfo();
        }
    }

    /**
     * Listeners get the page-sourced event before the call starts. Each result goes to the
     * caller's callback first; exceptions and failures are then also reported to the group as
     * ConnectFail or ConnectCancel, while success goes only to the caller.
     */
    @Override
    @NonNull
    public MessageChannel.Cancellable newCall(@Nullable MessageChannel.ResultCallback callback) {
        forwardEvent(getAddress());

        return baseChannel.newCall(new MessageChannel.ResultCallback() {
            @Override
            public void onSuccess(long duration) {
                CallbackUtils.notifySuccess(callback, duration);
            }

            @Override
            public void onException(long requestId, @NonNull Exception exception) {
                CallbackUtils.notifyException(callback, requestId, exception);
                forwardError(new ConnectFail(getType(), getAddress(), exception, requestId));
            }

            @Override
            public void onFailure(long duration, @NonNull String reason) {
                CallbackUtils.notifyFailure(callback, duration, reason);
                forwardPayload(new ConnectCancel(getType(), getAddress(), reason, duration));
            }
        });
    }

    public void addSenderListener(@NonNull PageListener listener) {
        trafficDispatcher.addListener(listener);
    }

    /**
     * Builds a params packet, delivers it with the listener and returns a new Packet made from the
     * delivered one, not the instance passed to deliver. The other build methods follow the same
     * pattern.
     */
    @NonNull
    public Packet buildMessage(
        @NonNull UInt16 seq,
        @NonNull JSONObject base,
        @NonNull JSONObject params,
        @Nullable ConnectionStateListener listener
    ) {
        Packet packet = messageFactory.createParamsPacket(seq, base, params);
        Packet result = new Packet(packet);
        deliver(packet, listener);
        return result;
    }

    @Override
    @NonNull
    public ListenerRegistry<Packet> createMessageQueue() {
        return super.createMessageQueue();
    }

    @NonNull
    public Packet buildJsonMessage(
        @NonNull UInt16 seq,
        @NonNull JSONObject payload,
        @Nullable ConnectionStateListener listener
    ) {
        Packet packet = messageFactory.createJsonPacket(seq, payload);
        Packet result = new Packet(packet);
        deliver(packet, listener);
        return result;
    }


    @Override
    @NonNull
    public PeerAddress getAddress() {
        return baseChannel.getAddress();
    }


    @Override
    @NonNull
    public String getId() {
        return baseChannel.getId();
    }

    @Override
    @NonNull
    public String getType() {
        return baseChannel.getType();
    }

    @Override
    public void addTrafficListener(@NonNull ResponseEvent responseEvent) {
        trafficDispatcher.onResponse(responseEvent);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NonNull
    public Packet buildEmptyMessage(
        @NonNull UInt16 seq,
        @Nullable ConnectionStateListener listener
    ) {
        Packet packet = messageFactory.createEmptyPacket(seq);
        Packet result = new Packet(packet);
        deliver(packet, listener);
        return result;
    }

    /**
     * Returning PageListenerGroup is what makes the forward methods take effect.
     */
    @Override
    @NonNull
    public EventDispatcher createTrafficDispatcher() {
        return new PageListenerGroup();
    }

    /**
     * basic is set before the returned Packet is made and before delivery; the key names the array
     * inside the packet.
     */
    @NonNull
    public Packet buildArrayMessage(
        @NonNull UInt16 seq,
        @NonNull UInt8 number,
        @NonNull JSONArray array,
        @NonNull String key,
        @Nullable ConnectionStateListener listener
    ) {
        Packet packet = messageFactory.createArrayPacket(seq, array, key);
        packet.basic = number;
        Packet result = new Packet(packet);
        deliver(packet, listener);
        return result;
    }


    @Override
    public boolean isActive() {
        return baseChannel.isActive();
    }


    @Override
    public void setChannelInfo(@NonNull FrameDecoder info) {
        baseChannel.setChannelInfo(info);
    }

    @NonNull
    public Packet buildBinaryMessage(
        @NonNull UInt16 seq,
        @Nullable byte[] payload,
        @NonNull JSONObject params,
        @Nullable ConnectionStateListener listener
    ) {
        Packet packet = messageFactory.createBinaryPacket(seq, payload, params);
        Packet result = new Packet(packet);
        deliver(packet, listener);
        return result;
    }

    /**
     * Clears this channel's message listeners first, then the base channel's.
     */
    @Override
    public void flush() {
        messageDispatcher.clear();
        baseChannel.flush();
    }

    @Override
    public void deliver(@NonNull Packet packet, @Nullable ConnectionStateListener listener) {
        super.deliver(packet, listener);
    }

    @Override
    public void setTag(@NonNull Object tag) {
        trafficDispatcher.onEvent(tag);
    }

    /**
     * A null data gives an empty packet and anything else a JSON packet. Example: seq 7 with
     * {"a":1} becomes a JSON packet with seq 7 and is then awaited by sendWithTimeout.
     */
    @NonNull
    public Packet sendMessage(@NonNull UInt16 seq, @Nullable JSONObject data, long timeoutMs, @Nullable final MessageListener listener) {
        Packet packet;
        if (data == null) {
            packet = messageFactory.createEmptyPacket(seq);
        } else {
            packet = messageFactory.createJsonPacket(seq, data);
        }

        final Packet packet2 = new Packet(packet);

        sendWithTimeout(packet, timeoutMs, listener);

        return packet2;
    }


    @Override
    public void addTrafficCallback(@NonNull ErrorEvent errorEvent) {
        trafficDispatcher.onErrorEvent(errorEvent);
    }

    // Delivers the packet and waits for a reply with the same sequence number until the timeout runs out.
    public void sendWithTimeout(@NonNull final Packet packet, long timeoutMs, @Nullable final MessageListener listener) {

        // The timeout task runs on the configured executor and is scheduled only when delivery
        // reports onClose.
        final DelayedTask timeoutTask = new DelayedTask(ConfigurationManager.getConfig().getExecutor(), timeoutMs, TimeUnit.MILLISECONDS);
        // Makes sure only one of the matching reply and the timeout reaches the listener.
        final AtomicBoolean done = new AtomicBoolean(false);

        final ValueListener<Packet> ackListener = new ValueListener<Packet>() {
            @Override
            public void onValue(@NonNull Packet reply) {
                // Replies are matched by sequence number only. A packet with a null seq never
                // matches, so its wait ends only through the timeout path.
                if (packet.seq != null && packet.seq.equals(reply.seq)) {

                    // If the timeout already won, a late reply is ignored. Example: seq 7 times
                    // out, then a reply with seq 7 arrives; compareAndSet fails and nothing is
                    // dispatched.
                    if (!done.compareAndSet(false, true)) {
                        return;
                    }

                    timeoutTask.cancel();

                    removeMessageListener(this);

                    ListenerDispatcher.dispatchMessage(listener, reply);
                }
            }
        };

        // Registered before delivery so a reply that arrives quickly is not missed.
        addMessageListener(ackListener);

        super.deliver(packet, new ConnectionStateListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                // On a send error the wait is dropped and the error reported. done is not set and
                // the timer is never scheduled.
                removeMessageListener(ackListener);
                ListenerDispatcher.dispatchError(listener, code, msg);
            }

            @Override
            public void onClose() {
                // The timer starts from this callback. If no reply arrives within timeoutMs, the
                // ack listener is removed and completion is dispatched.
                timeoutTask.schedule(() -> {
                    if (!done.compareAndSet(false, true)) {
                        return;
                    }
                    removeMessageListener(ackListener);
                    ListenerDispatcher.dispatchComplete(listener);
                });

                // The cancel is dispatched right after the timer is scheduled, before any reply or
                // timeout.
                ListenerDispatcher.dispatchCancel(listener);
            }
        });
    }

    @Override
    public void addSendCallback(@NonNull ConnEventListener eventListener) {
        trafficDispatcher.addListener(eventListener);
    }

    /**
     * Updates the cached field and saves to the store under the current remote id, without taking
     * the getToken lock.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setToken(@NonNull String token) {
        long remoteId = getRemoteId();
        this.token = token;
        connectionGid.saveGid(remoteId, token);
    }

    @Override
    public void addReceiveCallback(@NonNull DisconnectEvent disconnectEvent) {
        trafficDispatcher.onDisconnect(disconnectEvent);
    }


    public void setSession(@Nullable Rc4Codec codec) {
        session = codec;
    }

    @Override
    public void setCodec(@NonNull HandlerPipeline<byte[], Packet> codec) {
        baseChannel.setCodec(codec);
    }

    public void addReceiverListener(@NonNull PageListener listener) {
        trafficDispatcher.removeListener(listener);
    }


    @Override
    public void setConverter(@NonNull TransformChain<Packet> converter) {
        super.setConverter(converter);
    }

    /**
     * Clears this channel's traffic listeners, then the base channel's.
     */
    @Override
    public void clearTraffic() {
        trafficDispatcher.clear();
        baseChannel.clearTraffic();
    }

    @Override
    public void removeMessageListener(@NonNull ValueListener<Packet> listener) {
        messageDispatcher.removeListener(listener);
    }

    @Override
    public void removeTrafficListener(@NonNull ConnEventListener listener) {
        trafficDispatcher.removeListener(listener);
    }

    /**
     * Registered on the base channel in the constructor; it turns base channel events into this
     * channel's traffic events and the open and close paths.
     */
    public final class StateListener implements ConnEventListener {
        @Override
        public void onEvent(@NonNull Object result) {
            setTag(result);
        }

        @Override
        public void onError(@NonNull ErrorEvent errorEvent) {
            // Errors are only logged and forwarded; no state is reset.
            logListenerEvent(ConnChannel.this, String.format("onChannelBroken: %s, code: %s, cause: %s", errorEvent.connection, Long.valueOf(errorEvent.timestamp), errorEvent.error));
            addTrafficCallback(errorEvent);
        }

        @Override
        public void onDisconnect(@NonNull DisconnectEvent disconnectEvent) {
            logListenerEvent(ConnChannel.this, String.format("onChannelClose: %s, code: %s, msg: %s", disconnectEvent.connection, Long.valueOf(disconnectEvent.timestamp), disconnectEvent.reason));
            // The disconnect reaches listeners before dispatchClose clears them along with the
            // manager state.
            addReceiveCallback(disconnectEvent);
            dispatchClose(ConnChannel.this);
        }

        @Override
        public void onResponse(@NonNull ResponseEvent responseEvent) {
            logListenerEvent(ConnChannel.this, String.format("onChannelOpen: %s, cost: %s", responseEvent.connection, Long.valueOf(responseEvent.timestamp)));
            addTrafficListener(responseEvent);
            // Listeners get the raw open response first, then a ConnectSuccess built from its
            // connection and timestamp, which also starts the handshake.
            dispatchOpen(ConnChannel.this, new ConnectSuccess(getType(), responseEvent.connection, responseEvent.timestamp));
        }
    }
}
