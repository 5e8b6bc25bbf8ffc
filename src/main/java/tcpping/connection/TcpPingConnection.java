/*
 * Manages one TCP connection that is opened in stages and then used to send protocol packets.
 * connect has TcpPingConnector open a socket, binds the resulting Netty channel, runs a
 * TcpPingHandshake and then a LoginSession, and reports to the caller only after login. The
 * bootstrap is built once from this object's dispatcher, its listener sets and a supplier of the
 * current handshake's session key. Packets come from the MessageFactory that connect creates, so
 * connect must run before send. Each write's completion returns through SendCompletionListener to
 * onSendComplete.
 */
package tcpping.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;

import org.json.JSONObject;

import q.a.e0.f.g.config.ConnectionConfig;
import q.a.e0.f.f.uint.UInt32;
import q.a.e0.f.f.uint.UInt64;
import q.a.e0.f.i.listener.ConnectStateDispatcher;
import q.a.e0.f.i.listener.ConnectStateListener;
import q.a.e0.f.i.listener.ExceptionListener;
import q.a.e0.f.i.listener.ExceptionListenerSet;
import q.a.e0.f.i.listener.LoggingConnectStateListener;
import q.a.e0.f.i.listener.MessageListener;
import q.a.e0.f.i.listener.MessageListenerSet;
import tcp.netty.NettyBootstrapFactory;
import tcpping.connect.ConnectCallback;
import tcpping.connect.TcpPingConnector;
import tcpping.handshake.TcpPingHandshake;
import tcpping.handshake.HandshakeCallback;
import tcp.login.LoginCallback;
import tcp.login.LoginSession;
import tcp.protocol.ProtocolPacket;
import q.a.e0.f.h.factory.MessageFactory;
import app.util.misc.SdkLogger;
import app.core.tcp.connection.util.Tasks;
import conn.crypto.Rc4Codec;

import java.util.function.Supplier;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;
import tech.fenmeria.tcpping.conn.phase.connect.exp.ConnectFailedException;

/**
 * 表示一个 TCP 的连接通道
 */
public class TcpPingConnection implements app.core.tcp.connection.TcpConnection {

    public final static String LOG_TAG = "TcpPingConnectionChannel";

    @Nullable
    public UInt64 getSample() {
        return sample;
    }

    /**
     * Set from the seq of each connect call that actually starts a connection, and null until
     * then; it is volatile so getSample on another thread sees the latest value.
     */
    public volatile UInt64 sample;

    /**
     * Recreated by connect from the config's codec, the config's uidSession and the given seq;
     * send and buildMessage dereference it, so they need a prior connect.
     */
    public MessageFactory messageFactory;

    /**
     * 连接配置
     */
    public final ConnectionConfig config;

    /**
     * netty 底层连接
     */
    @Nullable
    public volatile Channel channel;


    /**
     * 连接状态分发器
     */
    public final ConnectStateDispatcher sender = new ConnectStateDispatcher();

    /**
     * 消息监听器集合
     */
    public final MessageListenerSet listenerRegistry = new MessageListenerSet();

    /**
     * 异常监听器集合
     */
    public final ExceptionListenerSet eventDispatcher = new ExceptionListenerSet();

    /**
     * netty bootstrap
     */
    public final Bootstrap bootstrap;

    /**
     * Replaced by each startConnect and read by the session-key supplier that was handed to the
     * bootstrap.
     */
    @Nullable
    public TcpPingHandshake connectPhase;
    @Nullable
    public LoginSession loginPhase;
    /**
     * TCP 连接模块
     */
    public final TcpPingConnector watchdog;

    /**
     * Volatile, so getLastError on any thread sees the latest stored exception.
     */
    @Nullable
    public volatile Throwable lastError;

    @NonNull
    public SdkLogger logger;

    /**
     * Every exception reported through eventDispatcher is also stored as lastError. The logger
     * falls back to SdkLogger.DEFAULT when the config has none.
     */
    public TcpPingConnection(@NonNull ConnectionConfig config) {
        this.config = config;
        logger = config.logger != null ? config.logger : SdkLogger.DEFAULT;
        this.sender.addListener(new LoggingConnectStateListener(logger));
        eventDispatcher.add(this::setLastError);
        // Built once per connection object with these shared sets and the key supplier; every
        // later connect reuses this same bootstrap.
        bootstrap = new NettyBootstrapFactory().createBootstrap(
                config,
                sender,
                listenerRegistry,
                eventDispatcher,
                getConnectInfoProvider()
        );
        watchdog = new TcpPingConnector(sender);
    }

    /**
     * Opens the raw TCP connection to the configured host and port; the callback receives either
     * the channel or the failure.
     */
    private void startWatchdog(@NonNull final ConnectCallback callback) {
        String host = config.host;
        int port = config.port;
        watchdog.connect(bootstrap, host, port, callback);
    }

    @NonNull
    private Supplier<Rc4Codec> getConnectInfoProvider() {
        // Evaluated lazily, so whichever handshake is current at call time supplies the key;
        // before the first handshake the supplier yields null.
        return () -> {
            final TcpPingHandshake connectPhase = this.connectPhase;
            if (connectPhase == null) {
                return null;
            } else {
                return connectPhase.getSessionKey();
            }
        };
    }

        /**
         * Shuts down any earlier handshake before replacing it, so the earlier one does not keep
         * running alongside the new one.
         */
        private void startConnect(long seq, @NonNull final HandshakeCallback callback) {
            if (connectPhase != null) {
                // safely close legacy session
                connectPhase.shutdown();
            }
            connectPhase = new TcpPingHandshake(seq,
                    config, this, messageFactory, sender, callback);
            connectPhase.start(null);
        }

        private void startLogin(@NonNull final LoginCallback callback) {
            // safely close legacy session
            if (loginPhase != null) {
                loginPhase.shutdown();
            }
            // Uses the same replace-after-shutdown order as startConnect, here applied to the
            // login session.
            loginPhase = new LoginSession(config, this, sender, callback);
            loginPhase.login(null);
        }

    public static Channel bindChannel(TcpPingConnection connection, Channel channel) {
        connection.channel = channel;
        return channel;
    }

    /**
     * Static entry points that let the anonymous callbacks inside connect reach the private start
     * methods.
     */
    public static void scheduleConnect(TcpPingConnection connection, long seq, @NonNull final HandshakeCallback callback) {
        connection.startConnect(seq, callback);
    }

    public static void scheduleLogin(TcpPingConnection connection, @NonNull final LoginCallback callback) {
        connection.startLogin(callback);
    }

    /**
     * A channel counts as alive only when it exists, is active and is open; a channel that is
     * closed or not yet connected fails the check.
     */
    private boolean isChannelAlive(@Nullable Channel c) {
        return c != null && c.isActive() && c.isOpen();
    }

    public boolean isConnected() {
        return isChannelAlive(channel);
    }


    /** Monitors and the dispatcher listeners that feed them. */
    private final java.util.Map<app.core.tcp.connection.monitor.TcpMonitor, ConnectStateListener> monitors = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A fresh wrapper is built on every call, but putIfAbsent keeps only the first one, so adding
     * the same monitor twice registers a single listener.
     */
    @Override
    public void addMonitor(@NonNull app.core.tcp.connection.monitor.TcpMonitor monitor) {
        ConnectStateListener listener = new app.core.tcp.connection.monitor.TcpMonitorListener(monitor);
        if (monitors.putIfAbsent(monitor, listener) == null) {
            sender.addListener(listener);
        }
    }

    /**
     * Removes exactly the wrapper stored for this monitor; a monitor that was never added is
     * ignored.
     */
    @Override
    public void removeMonitor(@NonNull app.core.tcp.connection.monitor.TcpMonitor monitor) {
        ConnectStateListener listener = monitors.remove(monitor);
        if (listener != null) {
            sender.removeListener(listener);
        }
    }

    public void removeCallback(@NonNull MessageListener handler) {
        listenerRegistry.remove(handler);
    }

    public void addCallback(@NonNull MessageListener handler) {
        listenerRegistry.add(handler);
    }

    public void addListener2(@NonNull ExceptionListener handler) {
        eventDispatcher.add(handler);
    }

    public void removeListener(@NonNull ExceptionListener handler) {
        eventDispatcher.remove(handler);
    }

    /**
     * 添加连接状态监听器
     *
     * @param listener 连接状态变更监听器
     */
    public void enqueue(@NonNull ConnectStateListener listener) {
        sender.addListener(listener);
    }

    /**
     * 移除连接状态监听器
     *
     * @param listener 连接状态变更监听器
     */
    public void enqueueUrgent(@NonNull ConnectStateListener listener) {
        sender.removeListener(listener);
    }

    /**
     * 关闭连接
     */
    public void close() {
        // Fields are copied to locals first, so each shutdown acts on the objects present when
        // close began. Teardown runs in the order login, handshake, pending TCP connect, then the
        // channel itself.
        final Channel res = channel;
        final TcpPingConnector watchdog = this.watchdog;
        final TcpPingHandshake connectPhase = this.connectPhase;
        final LoginSession loginSession = this.loginPhase;
        if (loginSession != null) {
            loginSession.shutdown();
        }
        if (connectPhase != null) {
            connectPhase.shutdown();
        }
        if (watchdog != null) {
            watchdog.cancel();
        }
        Tasks.closeChannel(
                res,
                LOG_TAG
        );
        // Clears every state listener, including the logging one added in the constructor and any
        // monitor wrappers, so later state changes reach none of them unless they are added again.
        sender.clearListeners();
    }

    /**
     * Short-circuits when the channel is already alive: it reports a cost of 0 at once, ignores
     * seq, and leaves sample and messageFactory unchanged.
     */
    public void connect(final long seq, @NonNull final tcpping.connection.ConnectCallback callback) {
        if (isConnected()) {
            callback.onConnected(0);
        } else {
            final UInt16 codec = this.config.codec;
            final UInt32 session = this.config.uidSession;
            // sample and messageFactory are updated before the TCP connect starts, so they already
            // reflect the new seq even if the attempt later fails.
            this.sample = UInt64.of(seq);
            this.messageFactory = new MessageFactory(codec, session, seq);
            startWatchdog(new ConnectCallback() {

                @Override
                public void onConnected(@NonNull Channel channel, @NonNull String target, int mode, long cost) {
                    // Bound before the handshake starts, so isConnected and sendMessage already
                    // see this channel during handshake and login.
                    bindChannel(TcpPingConnection.this, channel);
                    // Handshake success leads straight into login; the caller hears nothing until
                    // login finishes or either stage fails.
                    scheduleConnect(TcpPingConnection.this, seq, new HandshakeCallback() {
                        @Override
                        public void onSuccess(long curSeq) {
                            scheduleLogin(TcpPingConnection.this, new LoginCallback() {
                                @Override
                                public void onSuccess(long cost) {
                                    // Passes on only the login stage's cost, not the total across
                                    // connect, handshake and login.
                                    callback.onConnected(cost);
                                }

                                @Override
                                public void onFailure(int errorCode, @NonNull Throwable t, long cost) {
                                    // Closes the bound channel before reporting, so a failed
                                    // attempt leaves no open channel behind; a handshake failure
                                    // below does the same.
                                    Tasks.closeChannel(channel, LOG_TAG);
                                    callback.onConnectFailed(errorCode, t, cost);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errCode, @NonNull Throwable t, long connectCost) {
                            Tasks.closeChannel(channel, LOG_TAG);
                            callback.onConnectFailed(errCode, t, connectCost);
                        }
                    });
                }

                @Override
                public void onCancelled(@NonNull String target, int port, long cost) {
                    // A cancelled TCP connect is reported with the same code 2002 as a failed one.
                    // No channel was bound, so nothing needs closing.
                    callback.onConnectFailed(2002, new ConnectFailedException("Connect cancel"), cost);
                }

                @Override
                public void onFailed(@NonNull Throwable t, long cost) {
                    callback.onConnectFailed(2002, t, cost);
                }
            });
        }
    }

    /**
     * Builds a packet with the current messageFactory and sends it; the returned future is null
     * whenever sendMessage rejects the packet up front.
     */
    public Future<Void> send(@NonNull UInt16 cmd, @NonNull JSONObject body, @NonNull final q.a.e0.f.h.factory.ConnectCallback callback) {
        final ProtocolPacket message = messageFactory.create(cmd, body);
        return sendMessage(message, callback);
    }

    @NonNull
    public ProtocolPacket buildMessage(@NonNull UInt16 cmd, @Nullable JSONObject body) {
        return messageFactory.create(cmd, body);
    }

    /**
     * Rejects a missing or dead channel with 2002 and an unwritable channel with 1004, both at
     * cost 0 and without writing. An exception thrown by writeAndFlush itself is reported at once
     * with -1 and the time spent; otherwise the result arrives later through
     * SendCompletionListener.
     */
    @Nullable
    public Future<Void> sendMessage(@NonNull final ProtocolPacket message, @NonNull final q.a.e0.f.h.factory.ConnectCallback callback) {
        // Snapshot of the volatile field, so the checks and the write use the same channel even if
        // bindChannel runs meanwhile.
        final Channel res = channel;
        if (!isChannelAlive(res)) {
            callback.onFailure(2002, new Exception("channel is inactive or null"), null, 0);
            return null;
        } else if (!res.isWritable()) {
            callback.onFailure(1004, new Exception("channel is not writable"), null, 0);
            return null;
        }
        logDebug(String.format("send outbound msg: cmd=%s, seq=%s, session=%s", message.cmd, message.seq, message.session));
        final long startTime = Tasks.currentTime();
        try {
            return res.writeAndFlush(message).addListener(
                    new SendCompletionListener(this, startTime, message, callback));
        } catch (Exception e) {
            final long endTime = Tasks.currentTime();
            final long cost = endTime - startTime;
            logger.error(
                    LOG_TAG,
                    String.format("send outbound msg fail exception: cmd=%s, seq=%s, session=%s", message.cmd, message.seq, message.session),
                    e
            );
            callback.onFailure(-1, e, null, cost);
            return null;
        }
    }

    private void logDebug(@NonNull String msg) {

    }

    /**
     * Cancellation is checked first and, like failure, reports -1 with the future's cause; success
     * reports a null result. For example, a startTime of 1000 and a completion at 1035 give a cost
     * of 35, in whatever unit Tasks.currentTime returns.
     */
    public void onSendComplete(
            final long startTime,
            ProtocolPacket message,
            q.a.e0.f.h.factory.ConnectCallback callback,
            final ChannelFuture future) throws Exception {
        final long endTime = Tasks.currentTime();
        final long cost = endTime - startTime;
        final Throwable cause = future.cause();
        if (future.isCancelled()) {
            logDebug(String.format("send outbound msg cancelled: cmd=%s, seq=%s, session=%s", message.cmd, message.seq, message.session));
            callback.onFailure(-1, cause, null, cost);
        } else if (future.isSuccess()) {
            logDebug(String.format("send outbound msg success: cmd=%s, seq=%s, session=%s", message.cmd, message.seq, message.session));
            callback.onSuccess(null, cost);
        } else {
            logDebug(String.format("send outbound msg failed: cmd=%s, seq=%s, session=%s", message.cmd, message.seq, message.session));
            callback.onFailure(-1, cause, null, cost);
        }
    }

    /**
     * Returns the most recent exception passed to eventDispatcher, or null if there has been none;
     * close does not reset it.
     */
    @Nullable
    public Throwable getLastError() {
        return lastError;
    }


    public void setLastError(Throwable lastError) {
        this.lastError = lastError;
    }
}
