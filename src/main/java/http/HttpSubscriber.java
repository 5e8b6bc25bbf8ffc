/*
 * Polls for messages over HTTP: every 3 seconds it posts an encoded subscribe packet to a randomly
 * chosen backup URI, decodes length-framed packets from the reply, passes each to the connection,
 * and then reports a count event. subscribe stores the connection and a reporter, cancels any
 * pending poll and schedules the first one; unsubscribe clears both and cancels. A generation
 * counter, raised on every cancel, stops a poll that is already running from rescheduling itself
 * once it has been cancelled.
 */
package http;

import android.os.SystemClock;
import android.text.TextUtils;

import app.config6.ConfigurationManager;
import app.conn.codec.BodyCodec;
import app.conn.codec.UnzipBodyHelper;
import app.conn.session.CallbackDispatcher;
import app.conn.session.ConnectionManager;
import app.conn.session.SessionCallback;
import app.connection.ConnectionTimeouts;
import app.dedup.LongDedupFilter;
import app.msg.uniqueid.UniqueHelper;
import app.subscribe.SubscribeActions;
import app.subscribe.SubscribeBase;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;

import conn.frame.FrameDecoder;
import conn.frame.LengthFieldFrameDecoder;
import conn.frame.Packet;

import event.HttpBackMsgCountEvent;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.function.Consumer;

import tech.fenmeria.comm.conn.core.InkeConnException;
import tech.fenmeria.comm.conn.core.uint.UInt16;

import xid.interceptor.XidOutboundInterceptor;

public class HttpSubscriber extends SubscribeBase {

    public static final String TAG = "HttpSubscriber";

    public final ScheduledExecutorService scheduler;
    public final UnzipBodyHelper msgCache;
    public final FrameDecoder frameReader;
    public final XidOutboundInterceptor encoder;
    public volatile ConnectionManager connection;
    public volatile UniqueHelper reporter;
    public volatile Future<?> delayTask;
    public volatile Future<?> retryTask = null;
    /**
     * Raised by cancelSubscribe; each runBackup reads it at the start and reschedules from finally
     * only if it has not changed.
     */
    private final AtomicInteger generation = new AtomicInteger();


    public HttpSubscriber(@NonNull String identify) {
        super(identify);
        scheduler = ConfigurationManager.getConfig().getExecutor();
        msgCache = new UnzipBodyHelper();
        frameReader = new LengthFieldFrameDecoder();
        encoder = new XidOutboundInterceptor();
    }

    @Override
    public void subscribe(@NonNull ConnectionManager conn, @Nullable SessionCallback callback) {
        connection = conn;
        LongDedupFilter deduplicator = conn.getOptions();
        reporter = new UniqueHelper(deduplicator);
        // Cancelling first stops any earlier poll chain before a new one is scheduled.
        cancelSubscribe();
        delaySubscribe();
        // Success is reported at once; the first poll runs 3 seconds later, and its outcome
        // arrives only through conn.onData.
        CallbackDispatcher.dispatchSuccess(callback, null);
    }

    @Override
    public void unsubscribe(@Nullable SessionCallback callback) {
        // connection is read once into a local because it is volatile and may be cleared at the
        // same time.
        ConnectionManager conn = connection;
        if (conn == null) {
            CallbackDispatcher.dispatchError(callback,
                    -1, new InkeConnException("no connection obj, has been unsubscribed?"), null);
            return;
        }
        // With connection cleared, any poll that runs later returns at its null check.
        reporter = null;
        connection = null;
        cancelSubscribe();
        CallbackDispatcher.dispatchSuccess(callback, null);
    }

    private byte[] encodeSubscribe(@NonNull ConnectionManager conn, @NonNull UInt16 action) {
        // The request packet is passed to the reporter, if one is set, before encoder.transform
        // and BodyCodec turn it into bytes.
        Packet req = SubscribeActions.create(subscribeId).buildPacket(conn, action);
        UniqueHelper reporter = this.reporter;
        if (reporter != null) {
            reporter.submitMessage(req);
        }
        return BodyCodec.encode(encoder.transform(req));
    }

    /**
     * Returns how many packets were decoded and passed to consumer; the loop runs while
     * getFrameLength returns a positive value. Any exception ends the loop quietly and keeps the
     * count of packets already delivered.
     */
    private int parseMessages(byte[] data, Consumer<Packet> consumer) {
        int result = 0;
        ByteBuffer accumulator = ByteBuffer.wrap(data);
        try {
            int frameLength = frameReader.getFrameLength(accumulator);
            while (frameLength > 0) {
                Packet head = BodyCodec.decodeBuffer(accumulator);
                result += 1;
                msgCache.unzip(head);
                LogHelper.debug(TAG, String.format("http备份成功, subscribeID = %s, msg = %s",
                        subscribeId, head));
                consumer.accept(head);
                frameLength = frameReader.getFrameLength(accumulator);
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    @WorkerThread
    private void runBackup() {
        final String subId = subscribeId;
        // Read before any work so that a cancel during the blocking HTTP call can be detected in
        // finally.
        final int gen = generation.get();
        ConnectionManager conn = connection;

        if (conn == null) {
            LogHelper.debug(TAG, "is cancel, subscribeID = " + subId);
            return;
        }

        if (conn.isShutdown()) {
            LogHelper.debug(TAG, "conn hasShutdown, subscribeID = " + subId);
            return;
        }

        if (!CommonUtils.isNetworkConnected(ConfigurationManager.getContext())) {
            LogHelper.debug(TAG, "no network, subscribeID = " + subId);
            // With no network there is no request and no count event, only a new try in 3 seconds.
            retryTask = scheduler.schedule(this::runBackup, 3, TimeUnit.SECONDS);
            return;
        }

        final String uri = HttpBackupManager.getBackupUri();
        if (TextUtils.isEmpty(uri)) {
            LogHelper.warn(TAG, "single_backup_uri is empty, subscribeID = " + subId);
            // No backup URI is stored yet, so it gets the same 3-second retry without a request.
            retryTask = scheduler.schedule(this::runBackup, 3, TimeUnit.SECONDS);
            return;
        }

        LogHelper.debug(TAG, String.format(Locale.US, "HttpBackup -> single_backup_uri = %s, subscribeID = %s", uri, subId));
        long now = SystemClock.elapsedRealtime();
        try {
            // Each poll encodes a fresh subscribe packet with ACTION_1.
            byte[] data = encodeSubscribe(conn, SubscribeActions.ACTION_1);
            byte[] response = HttpPoster.post(
                    ConnectionTimeouts.httpBackReadTimeoutSetting.getValue(),
                    ConnectionTimeouts.httpBackConnTimeoutSetting.getValue(),
                    uri,
                    data
            );
            long cost = SystemClock.elapsedRealtime() - now;

            // Read again after the blocking post, so a reply for a connection that was
            // unsubscribed or shut down in the meantime is dropped.
            conn = connection;
            if (conn != null && !conn.isShutdown()) {
                try {
                    LogHelper.debug(TAG, String.format(Locale.US, "success = %d, subscribeID = %s",
                            data.length, subscribeId));
                    int count = parseMessages(response, new MsgConsumer(conn));
                    // count can be 0, for example when the reply holds no frame, and the event
                    // still reports success.
                    conn.onData(new HttpBackMsgCountEvent(
                            true,
                            count,
                            "",
                            cost
                    ));
                } catch (Exception e) {
                    // A parsing or delivery failure is only logged; no failure event is sent for
                    // it.
                    LogHelper.errorWithThrowable(TAG, "解析回执消息失败, subscribeID = " + subscribeId, e);
                }
            }
        } catch (Exception e) {
            // A failure to encode or post, including a non-200 status, becomes an unsuccessful
            // count event with the time spent so far.
            conn.onData(new HttpBackMsgCountEvent(false, 0, e.getMessage(),
                    SystemClock.elapsedRealtime() - now));
            LogHelper.warn(TAG, String.format(Locale.US, "http 备份失败 error = %s, subscribeID = %s",
                    e.getMessage(), subId));
        } finally {
            // poll again in 3 seconds whatever the outcome, unless cancelled meanwhile
            if (gen == generation.get()) {
                retryTask = scheduler.schedule(this::runBackup, 3, TimeUnit.SECONDS);
                // If cancelSubscribe ran between the check and the schedule, it may have cancelled
                // the old retryTask and missed this new one, so the new one is cancelled here.
                if (gen != generation.get()) {
                    CommonUtils.cancelFuture(retryTask);
                }
            }
        }
    }

    public void cancelSubscribe() {
        LogHelper.info(TAG, "cancelSubscribe, subscribeID = " + this.subscribeId);
        generation.incrementAndGet();
        // Both futures are cancelled because the chain may be waiting on either the first delayed
        // run or a later retry.
        CommonUtils.cancelFuture(delayTask);
        CommonUtils.cancelFuture(retryTask);
    }

    private void delaySubscribe() {
        LogHelper.info(TAG, "delaySubscribe, subscribeID = " + this.subscribeId);
        // The first poll waits 3 seconds, the same interval as every later retry.
        delayTask = scheduler.schedule(this::runBackup, 3, TimeUnit.SECONDS);
    }

}
