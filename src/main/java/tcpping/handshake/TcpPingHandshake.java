/*
 * Runs one handshake over a TcpPingConnection. start builds a HandshakeRequest, remembers its
 * nonce, sends the packet and arms a timeout. Replies arrive through responseListener, which the
 * constructor registers. A success reply is decoded with the nonce into a session key. A server
 * error, timeout, send failure or manual shutdown each report to metrics and the
 * HandshakeCallback. The awaitingResponse and finished flags are checked so that a later path does
 * not report the same attempt again. shutdown unhooks the listener and stops the timer.
 */
package tcpping.handshake;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import tcpping.connection.TcpPingConnection;
import q.a.e0.f.g.config.ConnectionConfig;
import q.a.e0.f.i.listener.ConnectStateDispatcher;
import q.a.e0.f.i.listener.MessageListener;
import q.a.e0.f.h.factory.ConnectCallback;
import q.a.e0.f.h.factory.MessageFactory;
import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.CommandCodes;
import app.util.misc.LogHelper;
import app.core.tcp.connection.util.Tasks;
import conn.crypto.Rc4Cipher;
import conn.crypto.Rc4Codec;
import app.core.tcp.connection.util.schedule.DelayedRunner;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;
import tech.fenmeria.tcpping.conn.phase.handshake.exp.HandshakeFailedException;
import tech.fenmeria.tcpping.conn.phase.handshake.exp.HandshakeTimeoutException;

/**
 * 握手操作
 * <p>
 */
public class TcpPingHandshake {

    public static final String TAG = "TcpPingHandshake";

    public static final UInt16 HANDSHAKE_TYPE = CommandCodes.CMD_HANDSHAKE;

    public final ConnectStateDispatcher metrics;
    public final HandshakeCallback callback;
    public final long connectionId;
    public final ConnectionConfig config;

    public final MessageFactory messageFactory;
    @NonNull
    public final TcpPingConnection connection;
    /**
     * Registered in the constructor, so packets are seen from construction on; shutdown removes
     * it.
     */
    public final MessageListener responseListener = this::onMessage;
    public final DelayedRunner timer;
    @Nullable
    @GuardedBy("this")
    public volatile Rc4Codec sessionKey;
    @GuardedBy("this")
    public volatile String nonce = "";

    @GuardedBy("this")
    public volatile long sendTimeMillis = 0L;
    /**
     * True from start until a reply, timeout, send failure or shutdown settles the attempt.
     * shutdown reports a cancel only while it is still true.
     */
    public volatile boolean awaitingResponse = false;
    /**
     * Once true, onMessage, start and shutdown return without doing anything.
     */
    public volatile boolean finished = false;

    public TcpPingHandshake(long connectionId,
               @NonNull ConnectionConfig config,
               @NonNull TcpPingConnection connection,
               @NonNull MessageFactory messageFactory,
               @NonNull ConnectStateDispatcher metrics,
               @NonNull HandshakeCallback callback) {
        this.connection = connection;
        this.connection.addCallback(responseListener);
        this.callback = callback;
        this.connectionId = connectionId;

        this.messageFactory = messageFactory;
        this.metrics = metrics;
        this.config = config;

        // The delay is the configured handshake timeout in milliseconds; start arms the timer.
        this.timer = new DelayedRunner(config.getExecutor(), config.getHandshakeTimeout(), TimeUnit.MILLISECONDS);
    }

    private void onMessage(@NonNull ProtocolPacket packet) {
        // Unlocked early exit; handleResponse checks finished again under the lock.
        if (finished) {
            return;
        }
        UInt16 cmd = packet.cmd;
        if (cmd.equals(HANDSHAKE_TYPE)) {
            // 处理握手回应
            handleResponse(packet);
        }
    }

    private synchronized void handleErrorResponse(@NonNull ProtocolPacket packet, long travelTime) {
        UInt16 rescode = packet.rescode;
        // A reply without a rescode is reported with code 2003. Otherwise the unsigned value is
        // used, so 0xFFFF is reported as 65535.
        int code = rescode == null ? 2003 : rescode.getUnsignedValue();
        metrics.onHandshakeFailed(connectionId, travelTime);
        callback.onFailure(code,
              new HandshakeFailedException("handshake failed from server: " + packet.text),
              travelTime);
        shutdown();
    }

    private synchronized void handleResponse(@NonNull ProtocolPacket packet) {
        // Drops late replies, for example one that arrives after the timeout has already cleared
        // awaitingResponse.
        if (finished || !awaitingResponse) {
            return;
        }
        long travelTime = Tasks.now() - sendTimeMillis;
        // Cleared before the handlers call shutdown, so shutdown does not also report a cancel.
        awaitingResponse = false;
        // 不管成功还是失败, 都取消超时
        timer.cancel();
        if (Tasks.isSuccess(packet)) {
            handleSuccessResponse(packet, travelTime);
        } else {
            handleErrorResponse(packet, travelTime);
        }
    }

    private synchronized void handleSuccessResponse(@NonNull ProtocolPacket packet, long travelTime) {
        // The body is run through Rc4Cipher keyed with the nonce sent in the request. The result
        // is read as UTF-8 JSON, and its key field becomes the session codec.
        byte[] decrypt = Rc4Cipher.encrypt(packet.body, this.nonce);
        String json = Tasks.toUtf8(decrypt);
        HandshakeResponse response = HandshakeResponse.parse(json);
        // Stored before callback.onSuccess, so the callback can already read it through
        // getSessionKey.
        this.sessionKey = new Rc4Codec(response.key);
        // 状态调整
        metrics.onHandshakeSuccess(connectionId, travelTime);
        callback.onSuccess(travelTime);
        shutdown();
    }

    private synchronized void handleTimeout(long travelTime) {
        if (finished || !awaitingResponse) {
            return;
        }
        awaitingResponse = false;
        metrics.onHandshakeTimeout(travelTime);
        // The travel time here is the timer delay passed in by start, not a measured interval.
        callback.onFailure(2003,
              new HandshakeTimeoutException("handshake timeout, " + describeError()),
              travelTime);
        shutdown();
    }

    @NonNull
    public String describeError() {
        return "Channel Error=" + connection.getLastError();
    }

    @Nullable
    public Rc4Codec getSessionKey() {
        return sessionKey;
    }

    /**
     * Sets awaitingResponse and the send time before building the request, so travel times include
     * building and encrypting it. The send callback's onSuccess only means the packet went out;
     * the handshake ends when a reply arrives or the timer fires.
     */
    public void start(@Nullable final ConnectCallback connectCallback) {
        if (finished) {
            return;
        }

        awaitingResponse = true;
        LogHelper.debug(TAG, "2. handshake");
        metrics.onHandshakeStart(connectionId);
        sendTimeMillis = Tasks.now();
        // 准备握手配置信息
        HandshakeRequest request = new HandshakeRequest(connectionId, config, messageFactory);
        this.nonce = request.getNonce();
        ProtocolPacket packet = request.build();
        // 只要是连接, 就开启超时
        connection.sendMessage(packet, new ConnectCallback() {
            @Override
            public void onSuccess(JSONObject ret, long travelTime) {
                long travelTime2 = Tasks.now() - sendTimeMillis;
                if (connectCallback != null) {
                    connectCallback.onSuccess(null, travelTime2);
                }
            }

            @Override
            public void onFailure(int code, @Nullable Throwable cause, JSONObject ret, long travelTime) {
                // Cleared before shutdown so this failure is reported once, here, rather than
                // again as a cancel.
                awaitingResponse = false;
                long travelTime2 = Tasks.now() - sendTimeMillis;
                metrics.onHandshakeFailed(connectionId, travelTime2);
                if (cause == null) {
                    cause = new HandshakeFailedException("outbound msg send failed, " + describeError());
                }
                // 握手校验的收尾
                HandshakeCallback handshakeCallback = callback;
                if (handshakeCallback != null) {
                    handshakeCallback.onFailure(2003, cause, travelTime2);
                }
                // send msg 异步收尾
                ConnectCallback callback = connectCallback;
                if (callback != null) {
                    callback.onFailure(code, cause, ret, travelTime2);
                }
                shutdown();
            }
        });
        // Armed after sendMessage returns; timer.cancel in handleResponse or shutdown stops it.
        timer.schedule(() -> handleTimeout(timer.getDelayMillis()));
    }

    /**
     * Repeated calls do nothing because of finished. When it runs while a reply is still awaited,
     * it counts as a cancel: metrics get onHandshakeCancel and the callback gets onFailure with
     * code 2003.
     */
    public void shutdown() {
        if (finished) {
            return;
        }

        finished = true;
        connection.removeCallback(responseListener);
        timer.cancel();
        if (awaitingResponse) {
            awaitingResponse = false;
            long travelTime = Tasks.now() - sendTimeMillis;
            metrics.onHandshakeCancel(connectionId, travelTime);
            HandshakeCallback handshakeCallback = callback;
            if (handshakeCallback != null) {
                handshakeCallback.onFailure(
                      2003,
                      new HandshakeFailedException("shutdown manually, " + describeError()),
                      travelTime);
            }
        }
    }
}
