/*
 * Runs one QUIC connection through a QLinkClient and queues client work on the channel's own
 * single-thread scheduler, so that work runs in submit order. newCall records the connect callback
 * and start time, queues a stop of any previous client, then builds and starts a new client on the
 * scheduler and waits for that step. onConnected or handleClose later settles the callback.
 * Outbound messages pass through the codec and are sent as bytes by a QuicFrameSender on the
 * scheduler; inbound frames pass through the InboundBuffer and then the codec. The disconnected
 * and closeRequested flags gate both isActive and sendToClient.
 */
package app.conn.quic;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.channel.AbstractChannel;
import app.channel.CallbackUtils;
import app.channel.MessageChannel;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.conn.pipeline.HandlerPipeline;
import app.conn.listener.BaseListenerDispatcher;
import app.conn.listener.ConnectionStateListener;
import app.conn.address.PeerAddress;
import app.util.misc.CommonUtils;
import app.link.adapter.ChannelEventAdapter;
import app.link.buffer.InboundBuffer;
import app.log.IkLog;

import java.util.function.Consumer;
import java.util.function.Function;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.qlink.QLinkClient;

/**
 * Quic 连接通道，每个{@link PeerAddress}对应一个Quic客户端{@link QLinkClient}
 * <p>对客户端的操作都在单线程执行器中执行
 */
public class QuicChannel<T> extends AbstractChannel<T> {
    /** 日志输出 TAG */
    public static final String TAG = "QuicChannel";

    /** 通道类型 */
    public static final String QUIC_TYPE = "quic";

    /** 连接ID */
    public static final AtomicLong ID_GENERATOR = new AtomicLong(1);

    /** 服务端地址 */
    public final PeerAddress address;

    /** 开始连接的时间戳 */
    public volatile long connectTime;

    /** 连接回调 */
    public volatile MessageChannel.ResultCallback connectCallback;

    /** 是否已断开 */
    public volatile boolean disconnected = false;


    /** true: 已经执行过关闭动作*/
    public final AtomicBoolean closeRequested = new AtomicBoolean(false);


    /** 单线程执行器，对 QLinkClient 的操作都在此执行 */
    @NonNull
    public final ScheduledExecutorService scheduler;

    /** 频道ID */
    public final long id;

    /** QUic客户端 */
    @Nullable
    public volatile QLinkClient client;

    /** QUic数据包 处理回调 */
    public final ChannelEventAdapter<T> callback;

    /** 数据帧解码器 */
    public InboundBuffer frameDecoder;

    /**
     * 构造 Quic 通道
     *
     * @param peerAddress 服务端地址
     */
    public QuicChannel(@NonNull PeerAddress peerAddress) {
        // Each channel owns its own scheduler, so client tasks of different channels never share a
        // thread.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // ID_GENERATOR starts at 1, so the first channel gets id 1 and getId returns "quic-1".
        this.id = ID_GENERATOR.getAndIncrement();
        this.address = peerAddress;
        this.callback = new ChannelEventAdapter<>(this);
    }

    private Future<?> submitTask(@NonNull Runnable cmd) {
        return this.scheduler.submit(cmd);
    }

    private <E> Future<E> submitCallable(@NonNull Callable<E> task) {
        return this.scheduler.submit(task);
    }

    private Future<?> submitApply(@NonNull Function<QLinkClient, ?> task) {
        // client is read on the scheduler thread when the task runs, not at submit time, so a task
        // queued after newCall's creation task sees the new client.
        return scheduler.submit(() -> task.apply(client));
    }

    /**
     * The Future is discarded, so an exception thrown by the consumer is not reported to the
     * caller.
     */
    private void runOnClient(@NonNull Consumer<QLinkClient> jobApi) {
        scheduler.submit(() -> {
            jobApi.accept(client);
        });
    }

    /**
     * The send result reaches the listener later, from the scheduler thread.
     */
    private void sendBytes(@Nullable ConnectionStateListener connectionStateListener, @NonNull byte[] raw) {
        runOnClient(new QuicFrameSender(this, raw, connectionStateListener));
    }


    /**
     * Returns Object so that QuicAvailabilityCheck, a raw Function, can return it; the value is a
     * Boolean.
     */
    public static Object isClientAvailable(QLinkClient qLinkClient) {
        return qLinkClient != null && qLinkClient.isAvaliable();
    }

    /**
     * 在执行器线程中发送数据并回调发送结果
     *
     * @param data        字节帧
     * @param listener    送达状态
     * @param qLinkClient Quic客户端
     */
    public void sendToClient(byte[] data, ConnectionStateListener listener, QLinkClient qLinkClient) {
        // Checked again on the scheduler because state may have changed since sendInternal's
        // isActive check. The reason text is "not active" only when disconnected; a null or
        // unavailable client, or a pending close, gets the "will be closed" text. Both use code
        // -1.
        if (qLinkClient == null || !qLinkClient.isAvaliable() || disconnected || closeRequested.get()) {
            String reason = disconnected ? "client is not active" : "client will be closed, forbidden to send msg";
            BaseListenerDispatcher.dispatchError(listener, -1, reason);
            return;
        }
        final int result = qLinkClient.send(data);
        // A send result of 1 goes to dispatchCancel; any other value is passed on as the error
        // code.
        if (result == 1) {
            BaseListenerDispatcher.dispatchCancel(listener);
        } else {
            String reason = "client send failed";
            BaseListenerDispatcher.dispatchError(listener, result, reason);
        }
    }


    /**
     * quic 关闭回调
     *
     * @param code 关闭原因
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void handleClose(int code) {
        // Set first so that isActive and sendToClient refuse work at once.
        this.disconnected = true;
        String message = "close code: " + code;
        boolean hasConnectCallback = false;

        // 触发连接失败
        MessageChannel.ResultCallback callback = this.connectCallback;
        // A close while a connect is pending counts as a connect failure. The callback is cleared
        // before notifying, so neither onConnected nor newCall's catch block can fire it again.
        if (callback != null) {
            hasConnectCallback = true;
            this.connectCallback = null;
            long elapsed = CommonUtils.elapsedRealtime() - this.connectTime;
            CallbackUtils.notifyException(callback, elapsed, new InkeConnException(message));
        }
        // An ErrorEvent is raised only for an unexpected drop: no pending connect and no close()
        // call. For example, close() followed by handleClose(0) produces only the DisconnectEvent.
        // Note that timestamp holds the close code and message holds the channel type.
        if (!hasConnectCallback && !this.closeRequested.get()) {
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.connection = this.getAddress();
            errorEvent.timestamp = code;
            errorEvent.message = getType();
            errorEvent.error = new InkeConnException("broken code: " + code);

            addTrafficCallback(errorEvent);
        }
        // Every close, expected or not, emits a DisconnectEvent.
        DisconnectEvent disconnectEvent = new DisconnectEvent();
        disconnectEvent.connection = this.getAddress();
        disconnectEvent.timestamp = code;
        disconnectEvent.message = getType();
        disconnectEvent.reason = message;
        addReceiveCallback(disconnectEvent);
    }


    /**
     * quic 连接建立回调
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onConnected() {
        this.disconnected = false;
        // Elapsed time is measured from newCall's connectTime: a connectTime of 1000 and a current
        // value of 1250 give 250.
        long elapsed = CommonUtils.elapsedRealtime() - this.connectTime;
        MessageChannel.ResultCallback callback = this.connectCallback;
        if (callback != null) {
            this.connectCallback = null;
            CallbackUtils.notifySuccess(callback, elapsed);
        }
        // Emitted even when no connect callback was pending.
        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.connection = getAddress();
        responseEvent.timestamp = elapsed;
        responseEvent.body = getType();
        addTrafficListener(responseEvent);
    }

    /**
     * quic 数据包回调
     *
     * @param binary 二进制数据包
     * @see #decodeFrame
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void handleInbound(@NonNull byte[] binary) {
        // The codec is read into a local once; a null result from processInbound drops the
        // message.
        HandlerPipeline<byte[], T> codec = this.codec;
        if (codec != null) {
            T message = codec.processInbound(this, binary);
            if (message != null) {
                this.sendMessage(message);
            }
        }
    }

    /**
     * quic 数据帧回调
     *
     * @param binary 帧数据包
     * @see #handleInbound
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void decodeFrame(@NonNull byte[] binary) {
        // frameDecoder is created in newCall, so frames that arrive before the first newCall are
        // logged and dropped.
        InboundBuffer frameDecoder = this.frameDecoder;
        if (frameDecoder != null) {
            frameDecoder.drain(this, binary);
        } else {
            IkLog.logError(TAG, "no frame decoder found!");
        }
    }


    /**
     * Timeouts are ignored by this channel.
     */
    @Override
    public void setWriteTimeout(long timeoutMills) {
        //do nothing
    }

    @Override
    public void setConnectTimeout(long timeoutMills) {
        //do nothing
    }

    @Override
    public void close() {
        // Only the first call after a newCall queues the closer, because newCall resets
        // closeRequested to false.
        if (this.closeRequested.compareAndSet(false, true)) {
            IkLog.logInfo(TAG, String.format("[%s] call close", getId()));
            runOnClient(new QuicChannelCloser(this));
        }
    }

    /**
     * 将一条消息编码后发送出去
     *
     * @param data                    原始对象
     * @param connectionStateListener 送达状态
     */
    @Override
    public void sendInternal(@NonNull T data, @Nullable ConnectionStateListener connectionStateListener) {
        // isActive blocks on the scheduler; an inactive channel fails the listener with code 2002
        // and encodes nothing.
        if (!isActive()) {
            BaseListenerDispatcher.dispatchError(connectionStateListener, 2002, "connect is not active");
            return;
        }
        HandlerPipeline<byte[], T> codec = this.codec;
        if (codec != null) {
            // A null result from processOutbound means the codec intercepted the message: nothing
            // is sent and the listener is not called.
            byte[] result = codec.processOutbound(this, data);
            if (result != null) {
                sendBytes(connectionStateListener, result);
            } else {
                IkLog.logDebug(TAG, "handleOutBoundData result == null, 消息被拦截");
            }
        } else {
            // Without a codec nothing is sent and the listener is not called.
            IkLog.logDebug(TAG, "pipeline == null");
        }
    }

    @Override
    @NonNull
    public synchronized MessageChannel.Cancellable newCall(@Nullable MessageChannel.ResultCallback callback) {
        if (this.connectCallback != null) {
            String message = "this client is opening, do not open it again";
            CallbackUtils.notifyFailure(callback, 0L, message);
            return new QuicConnectionHandle(null, scheduler);
        } else if (isActive()) {
            String message = "this client is active, do not open it again";
            CallbackUtils.notifyFailure(callback, 0L, message);
            return new QuicConnectionHandle(null, scheduler);
        }
        // Clearing the flag lets isActive, sends and a later close() work again on the reopened
        // channel.
        this.closeRequested.set(false);
        this.connectTime = CommonUtils.elapsedRealtime();
        this.connectCallback = callback;
        QLinkClient oldClient = this.client;
        // Because the scheduler runs one task at a time, the queued stop of the old client runs
        // before the new client is built.
        if (oldClient != null) {
            // 清空引用
            this.client = null;
            submitTask(oldClient::stop);
        }
        // Each attempt starts with a new decoder rather than the one from the previous connection.
        this.frameDecoder = new InboundBuffer(channelInfo);

        // The client field is set and the callback registered before start, so connection events
        // from start reach this channel.
        Future<QLinkClient> clientFuture = submitCallable(() -> {
            QLinkClient qLinkClient = new QLinkClient(this.address.ip, this.address.port);
            this.client = qLinkClient;
            qLinkClient.registerCallback(this.callback);

            IkLog.logInfo(TAG, String.format("[%s] really call start", getId()));
            qLinkClient.start();
            return qLinkClient;
        });
        try {
            // Blocks the caller only until start returns; the connect outcome still comes through
            // connectCallback from onConnected or handleClose.
            clientFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            // The callback is notified only if nothing has settled it yet, which prevents a second
            // notification after onConnected or handleClose.
            if (callback != null && this.connectCallback == callback) {
                this.connectCallback = null;
                long elapsed = CommonUtils.elapsedRealtime() - this.connectTime;
                CallbackUtils.notifyException(callback, elapsed, new InkeConnException(String.valueOf(e)));
            }
        }
        // The client field is read after the wait, so it is null if creation failed before it was
        // assigned.
        return new QuicConnectionHandle(this.client, this.scheduler);
    }


    /**
     * 获取服务端地址
     */
    @Override
    @NonNull
    public PeerAddress getAddress() {
        return this.address;
    }

    @NonNull
    @Override
    public String getId() {
        return getType() + "-" + id;
    }

    @Override
    public boolean isActive() {
        // These flag checks avoid a scheduler round trip. Any other call blocks on the scheduler,
        // so it must not be made from the scheduler thread, where it would wait on itself. A
        // failed or interrupted check yields false.
        if (disconnected) {
            return false;
        }
        if (closeRequested.get()) {
            return false;
        }
        Future<?> clientFuture = submitApply(QuicAvailabilityCheck.INSTANCE);
        Object o = null;
        try {
            o = clientFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return o instanceof Boolean && (Boolean) o;
    }

    /**
     * 关闭Quic连接
     *
     * @param qLinkClient Quic客户端
     */
    public synchronized void closeClient(QLinkClient qLinkClient) {
        // Skips a null client or one already closed. It is called through QuicChannelCloser with
        // the client current when the task runs.
        if (qLinkClient != null && !qLinkClient.isClosed()) {
            qLinkClient.stop();
            IkLog.logInfo(TAG, String.format("[%s] really call close", getId()));
        }
    }

    @NonNull
    @Override
    public String getType() {
        return QUIC_TYPE;
    }
}
