/*
 * Opens one TCP connection through a Netty Bootstrap and times it. connect checks host and port,
 * tells the metrics dispatcher the attempt started, then attaches a listener that measures elapsed
 * time and picks success, cancellation or failure. Each report goes to the metrics dispatcher
 * first and the caller's ConnectCallback second. The latest ChannelFuture is stored under this
 * object's lock, and cancel, getChannel and isConnecting read it there.
 */
package tcpping.connect;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ConnectTimeoutException;

import q.a.e0.f.i.listener.ConnectStateDispatcher;
import app.util.misc.LogHelper;
import app.core.tcp.connection.util.Tasks;

import java.util.Optional;

import tech.fenmeria.tcpping.conn.phase.connect.exp.ConnectFailedException;

/**
 * 专门用于连接(connect)的类
 * <p>
 */
public class TcpPingConnector {

    public static final String TAG = "TcpPingConnect";

    public final ConnectStateDispatcher metrics;
    /**
     * Set by connect only after bootstrap.connect returns. It stays null until the first attempt
     * starts, and the shown code never resets it when an attempt ends.
     */
    @GuardedBy("this")
    public ChannelFuture future;

    public TcpPingConnector(@NonNull ConnectStateDispatcher metrics) {
        this.metrics = metrics;
    }

    private void reportCancelled(@NonNull String host, int port, @NonNull ConnectCallback callback, long travelTime) {
        metrics.onConnectCanceled(host, port, travelTime);
        callback.onCancelled(host, port, travelTime);
    }

    /**
     * A null cause is replaced by a ConnectFailedException. A Netty ConnectTimeoutException goes
     * to metrics unchanged, but the callback receives it wrapped in the project's own
     * ConnectTimeoutException, so callers can tell a timeout from other failures by its type.
     */
    private void reportFailure(@NonNull ConnectCallback callback, Throwable cause, long travelTime) {
        if (cause == null) {
            cause = new ConnectFailedException("unknown cause");
        }
        if (cause instanceof ConnectTimeoutException) {
            metrics.onConnectTimeout(cause, travelTime);
            callback.onFailed(new tech.fenmeria.tcpping.conn.phase.connect.exp.ConnectTimeoutException(cause), travelTime);
        } else {
            metrics.onConnectFailed(cause, travelTime);
            callback.onFailed(cause, travelTime);
        }
    }

    private void reportSuccess(@NonNull Channel channel, @NonNull String host, int port, @NonNull ConnectCallback callback, long travelTime) {
        metrics.onConnectSuccess(host, port, travelTime);
        callback.onConnected(channel, host, port, travelTime);
    }

    private void reportSuccess(@NonNull String host, int port, @NonNull ConnectCallback callback, long travelTime) {
        metrics.onConnectSuccess(host, port, travelTime);
        callback.onConnected(future.channel(), host, port, travelTime);
    }

    /**
     * Does nothing before any attempt or once the attempt is done. Otherwise, cancelling the
     * future makes the connect listener take its isCancelled branch and call reportCancelled.
     */
    public synchronized void cancel() {
        if (future == null) {
            return;
        }

        if (!future.isDone()) {
            future.cancel(true);
        }
    }

    @Nullable
    public synchronized Channel getChannel() {
        // Yields null when no attempt exists or when the attempt's channel is not active.
        return (Channel) Optional.ofNullable(future)
              .map(ChannelFutureToChannel.INSTANCE)
              .filter(ActiveChannelPredicate.INSTANCE)
              .orElseGet(() -> null);
    }

    public synchronized boolean isConnecting() {
        return future != null && !future.isDone();
    }

    /**
     * 连接指定的目标, 连接成功或者失败时会回调
     * 跟接口里的回调保持一致
     */
    public void connect(@NonNull final Bootstrap bootstrap, final String host, final int port, final ConnectCallback callback) {
        // Bad input fails at once with travel time 0 and no metrics event, because onConnectStart
        // has not been sent yet.
        if (TextUtils.isEmpty(host)) {
            callback.onFailed(new ConnectFailedException("empty or null host = " + host), 0);
            return;
        }

        // Port 0 passes this check; only values below 0 or above 65535 are rejected.
        if (port < 0 || port > 65535) {
            callback.onFailed(new ConnectFailedException("invalid port = " + port), 0);
            return;
        }

        LogHelper.debug(TAG, "1. connect");
        metrics.onConnectStart(host, port);
        final long startTime = Tasks.now();
        try {
            // The listener runs when the future completes. Success is tested before cancellation,
            // and anything else is a failure whose cause may be null.
            ChannelFuture channelFuture = bootstrap.connect(host, port).addListener(future -> {
                long travelTime = Tasks.now() - startTime;
                if (future.isSuccess()) {
                    reportSuccess(((ChannelFuture) future).channel(), host, port, callback, travelTime);
                } else if (future.isCancelled()) {
                    reportCancelled(host, port, callback, travelTime);
                } else {
                    reportFailure(callback, future.cause(), travelTime);
                }
            });
            synchronized (this) {
                this.future = channelFuture;
            }
        } catch (Exception e) {
            // An exception thrown by bootstrap.connect itself never reaches the listener, so it is
            // reported here as a plain failure, and future keeps its previous value.
            long travelTime = Tasks.now() - startTime;
            metrics.onConnectFailed(e, travelTime);
            callback.onFailed(e, travelTime);
        }
    }
}
