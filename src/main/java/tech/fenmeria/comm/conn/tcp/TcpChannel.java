/*
 * Manages one client TCP connection on a shared Netty Bootstrap: newCall builds the pipeline and
 * starts an asynchronous connect, and its listener stores the connected Channel in the volatile
 * channel field after closing any earlier active one. Each connection's pipeline holds a write
 * timeout, frame decoding driven by channelInfo, a read timeout, then a TcpInboundHandler that
 * calls back into this object with received bytes and with disconnect and error reports. Outbound
 * messages pass through sendInternal, which checks the current channel, encodes through codec and
 * writes. Inbound frames return through onBytesReceived and the same codec. The opening flag, set
 * inside the synchronized newCall, keeps a second connect from starting while one is pending.
 */
package tech.fenmeria.comm.conn.tcp;

import android.util.Log;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import tech.fenmeria.comm.conn.core.InkeConnException;

import tech.fenmeria.comm.conn.tcp.pipeline.decoder.TcpFrameDecoder;
import tech.fenmeria.comm.conn.tcp.pipeline.inbound.TcpInboundHandler;
import tech.fenmeria.comm.conn.tcp.util.ChannelUtils;

import app.channel.AbstractChannel;
import app.channel.CallbackUtils;
import app.channel.MessageChannel;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.conn.listener.BaseListenerDispatcher;
import app.conn.listener.ConnectionStateListener;
import app.conn.pipeline.HandlerPipeline;
import app.conn.address.PeerAddress;
import conn.frame.FrameDecoder;
import app.util.misc.CommonUtils;
import app.log.IkLog;

/**
 * netty实现的TCP连接
 */
public class TcpChannel<T> extends AbstractChannel<T> {

    public static final String TAG = "TcpChannel";

    public static final String TYPE = "tcp";

    /**
     * Shared by all instances, so each channel gets a distinct increasing channelId starting at 1,
     * which getId turns into names such as tcp-1.
     */
    public static final AtomicLong ID_SEQUENCE = new AtomicLong(0);

    /**
     * Replaced by the connect listener on each successful connect; readers copy it to a local
     * first because a reconnect on the event loop can swap it at any moment.
     */
    @Nullable
    public volatile Channel channel;

    @NonNull
    public final Bootstrap bootstrap;

    /**
     * Read only when initChannel builds a pipeline, so setWriteTimeout affects connections made
     * afterward, not the current one.
     */
    public long writeTimeout = 15000; // 默认写超时15s

    public long readTimeout = 30000; // 默认读超时

    public volatile boolean opening = false; // 是否正在连接中

    /**
     * Reset when each connect starts; both the connect cost passed to the callback and
     * reportConnected subtract it from elapsedRealtime.
     */
    public volatile long connectStartTime = CommonUtils.elapsedRealtime();

    @NonNull // 连接地址
    public final PeerAddress address;

    public final long channelId;

    public TcpChannel(@NonNull Bootstrap bootstrap,
                      @NonNull PeerAddress address) {
        this.channelId = ID_SEQUENCE.incrementAndGet();
        this.bootstrap = bootstrap;
        this.address = address;
    }

    /**
     * Sets the handler on the shared bootstrap, replacing the one from any earlier call;
     * initChannel then runs once for each new SocketChannel, so every connection gets its own
     * handler instances.
     */
    @NonNull
    private Bootstrap configureBootstrap(@NonNull Bootstrap bootstrap) {
        return bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(@NonNull SocketChannel ch) {
                // Inbound data flows in insertion order: the decoder splits the stream, the read
                // timeout follows it, and TcpInboundHandler receives one ByteBuf per whole frame;
                // the write timeout only acts on outbound writes.
                ChannelPipeline pipeline = ch.pipeline();
                // 此应用层的写超时
                pipeline.addLast("inke-write-timeout",
                        new WriteTimeoutHandler(writeTimeout, TimeUnit.MILLISECONDS));

                // Read at each initChannel, so the decoder uses whatever channelInfo holds when
                // the connection is made.
                FrameDecoder frameDecoder = TcpChannel.this.channelInfo;
                pipeline.addLast("inke-frame-decoder", new TcpFrameDecoder(frameDecoder));
                // 此应用层的读超时
                pipeline.addLast("inke-read-timeout",
                        new ReadTimeoutHandler(readTimeout, TimeUnit.MILLISECONDS));
                pipeline.addLast("inke-watch-conn-state", new TcpInboundHandler(TcpChannel.this));
            }
        });
    }

    /**
     * 尝试写数据流
     */
    private void writeData(@NonNull Channel writeableChannel,
                           @NonNull byte[] data,
                           @Nullable ConnectionStateListener listener) {
        try {
            // do a real write
            io.netty.channel.Channel nettyChannel = writeableChannel;
            // wrappedBuffer shares the array instead of copying it, so the caller must not modify
            // data until the write completes.
            ByteBuf buffer = Unpooled.wrappedBuffer(data);
            nettyChannel.writeAndFlush(buffer).addListener(future -> {
                if (future.isSuccess()) {
                    BaseListenerDispatcher.dispatchCancel(listener);
                } else {
                    // -1 marks a write that failed asynchronously; the catch below uses -2 for an
                    // exception thrown synchronously by writeAndFlush.
                    int reason = -1;
                    String msg = ChannelUtils.getFailureReason(future);
                    BaseListenerDispatcher.dispatchError(listener, reason, msg);
                }
            });
        } catch (Exception e) {
            // 写入时抛出异常
            BaseListenerDispatcher.dispatchError(listener, -2, e.toString());
        }
    }

    private boolean isChannelActive(@Nullable Channel channel) {
        return channel != null && channel.isActive();
    }

    private boolean isChannelWritable(@Nullable Channel channel) {
        return channel != null && channel.isWritable();
    }

    @NonNull
    @Override
    public PeerAddress getAddress() {
        return address;
    }

    /**
     * 上报错误事件, 仅供库内部使用
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void reportError(int reason, @NonNull Throwable error) {
        ErrorEvent event = new ErrorEvent();
        event.message = TcpChannel.this.getType();
        event.timestamp = reason;
        event.connection = getAddress();
        event.error = error;
        addTrafficCallback(event);
    }

    /**
     * 上报断开事件, 仅供库内部使用
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void reportDisconnect(int reason, @NonNull String content) {
        DisconnectEvent event = new DisconnectEvent();
        event.message = TcpChannel.this.getType();
        event.connection = getAddress();
        event.reason = content;
        event.timestamp = reason;
        addReceiveCallback(event);
    }

    /**
     * 上报连接成功事件, 仅供库内部使用
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void reportConnected() {
        ResponseEvent event = new ResponseEvent();
        event.body = TcpChannel.this.getType();
        // Time from the start of the connect to this report, e.g. started at 1000 ms and reported
        // at 1250 ms gives 250.
        event.timestamp = CommonUtils.elapsedRealtime() - connectStartTime;
        event.connection = getAddress();
        TcpChannel.this.addTrafficListener(event);
    }

    /**
     * 收到消息
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onBytesReceived(@NonNull byte[] bytes) {
        // Runs on the Netty event loop, called by TcpInboundHandler for each frame; copying codec
        // to a local keeps the null check and the call on the same pipeline, and a null codec or a
        // null result drops the frame.
        HandlerPipeline<byte[], T> pipeline = codec;
        if (pipeline != null) {
            T result = pipeline.processInbound(this, bytes);
            if (result != null) {
                sendMessage(result);
            }
        }
    }

    @Override
    public void setConnectTimeout(long millis) {
        Log.i(getId(), "setupConnectTimeout = " + millis);
        // Netty takes this option as an int, so millis must fit in an int; it sets the shared
        // bootstrap and therefore applies to later connects.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) millis);
    }

    @Override
    public void setWriteTimeout(long millis) {
        Log.i(getId(), "setupWriteTimeout = " + millis);
        writeTimeout = millis;
    }

    @Override
    public void close() {
        // Leaves the field set; isActive turns false once Netty has closed the channel.
        Channel currentChannel = channel;
        if (currentChannel != null) {
            ChannelUtils.closeChannel(currentChannel, getId());
        }
    }

    @Override
    public void sendInternal(@NonNull T message, @Nullable ConnectionStateListener listener) {
        // One snapshot serves both checks and the write, so a concurrent reconnect cannot swap
        // channels mid-call; an inactive channel and a full outbound buffer both report 2002.
        Channel writeableChannel = channel;
        if (!isChannelActive(writeableChannel)) {
            BaseListenerDispatcher.dispatchError(listener, 2002,
                    "connect is not active");
            return;
        }
        if (!isChannelWritable(writeableChannel)) {
            BaseListenerDispatcher.dispatchError(listener, 2002,
                    "connect is not writeable");
            return;
        }
        HandlerPipeline<byte[], T> pipeline = codec;
        if (pipeline != null) {
            byte[] bytes = pipeline.processOutbound(TcpChannel.this, message);
            if (bytes != null) {
                // do a real write
                writeData(writeableChannel, bytes, listener);
            } else {
                IkLog.logDebug(TAG, "handleOutBoundData result == null, 消息被拦截");
            }
        } else {
            IkLog.logDebug(TAG, "pipeline == null");
        }
    }

    @Override
    @NonNull
    public synchronized MessageChannel.Cancellable newCall(@Nullable MessageChannel.ResultCallback callback) {
        // Already active reports an exception and a connect in progress reports a failure; both
        // return a CancellableFuture without a future, so cancelling them does nothing.
        if (isActive()) {
            CallbackUtils.notifyException(callback, 0, new InkeConnException(getId() + ": is connected, no need reopen"));
            return new CancellableFuture(null);
        } else if (opening) {
            CallbackUtils.notifyFailure(callback, 0, "not support open concurrently");
            return new CancellableFuture(null);
        } else {
            // Set here under the lock but cleared on the event loop by the listener, which is why
            // the field is volatile.
            opening = true;
            connectStartTime = CommonUtils.elapsedRealtime();

            try {
                // connect returns at once and the listener runs later; cancelling the returned
                // CancellableFuture cancels this connect and lands in the isCancelled branch
                // below.
                ChannelFuture future = configureBootstrap(bootstrap)
                        .connect(address.ip, address.port)
                        .addListener((ChannelFutureListener) connectFuture -> {
                            // Cleared before any callback so that every outcome, including a
                            // callback that calls newCall again, sees no connect in progress.
                            opening = false;
                            long costTimeMillis = CommonUtils.elapsedRealtime() - connectStartTime;
                            if (connectFuture.isSuccess()) {
                                Channel connectedChannel = connectFuture.channel();
                                // release old Connection
                                Channel oldConnection = channel;
                                // Only one connection is tracked, so an older still-active channel
                                // is closed before being replaced.
                                if (oldConnection != null
                                        && oldConnection.isActive()) {
                                    ChannelUtils.closeChannel(oldConnection, getId());
                                }
                                // set current Connection
                                channel = connectedChannel;
                                CallbackUtils.notifySuccess(callback, costTimeMillis);
                                // Reported here, not on channelActive: a quick local connect can
                                // fire channelActive before this listener runs, and the handshake
                                // that the report starts must follow the channel and its
                                // registration (the callback above).
                                reportConnected();
                            } else if (connectFuture.isCancelled()) {
                                CallbackUtils.notifyFailure(callback, costTimeMillis, "user cancel");
                            } else {
                                String errorMessage = ChannelUtils.getFailureReason(connectFuture);
                                CallbackUtils.notifyException(callback, costTimeMillis, new InkeConnException(errorMessage));
                            }
                        });
                return new CancellableFuture(future);
            } catch (Exception e) {
                opening = false;
                long costTimeMillis = CommonUtils.elapsedRealtime() - connectStartTime;
                CallbackUtils.notifyException(callback, costTimeMillis, new InkeConnException(e));

                return new CancellableFuture(null);
            }
        }
    }

    @NonNull
    @Override
    public String getId() {
        return getType() + "-" + channelId;
    }

    @Override
    public boolean isActive() {
        // False while a connect is pending, because channel is assigned only after it succeeds.
        return isChannelActive(channel);
    }

    @NonNull
    @Override
    public String getType() {
        return TYPE;
    }
}
