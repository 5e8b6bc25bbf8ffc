/*
 * Measures round trips over a dedicated protocol channel: the constructor configures and wires the
 * channel, sendRequest connects it, and startPing sends a zero-filled CMD_TCP_PING packet whose
 * sequence number keys a callback, send time, payload size and timeout runner in four maps. Three
 * paths can end a request: a matching response through responseListener, a send failure, or the
 * whole-request timeout. Each removes the callback from pendingRequests, and since that removal is
 * atomic only the first path to find it reports; the rest return quietly. reset tears everything
 * down, dropping pending callbacks without calling them.
 */
package app.sdk.tcpping;

import android.content.Context;

import app.atom.model.AtomManager;
import q.a.e0.f.h.factory.ConnectCallback;
import q.a.e0.f.f.uint.UInt32;
import q.a.e0.f.g.config.ConnectionConfig;
import q.a.e0.f.i.listener.MessageListener;
import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.CommandCodes;
import app.core.tcp.connection.util.Tasks;
import app.core.tcp.connection.util.rsa.RsaKeyStore;
import app.core.tcp.connection.util.schedule.DelayedRunner;
import app.util.misc.SdkLogger;
import app.core.tcp.ping.PingMetrics;
import tcpping.report.PingCallback;
import tcpping.report.PingReport;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

/**
 * tcp-ping的一次连接
 */
public class TcpPingConnection {
    public static final String TAG = "TcpPingConnection";

    @NonNull
    public final ConnectionConfig config;
    @NonNull
    public final tcpping.connection.TcpPingConnection channel;
    /**
     * Also handed to the channel config, so channel and ping logs go through the same instance.
     */
    @NonNull
    public final SdkLogger logger = new SdkLogger.AndroidLogger();

    /**
     * Bound to the channel in the constructor and released in reset; builds the data attached to
     * every report.
     */
    @NonNull
    public final PingMetrics pingStats = new PingMetrics();

    // 请求上下文管理
    public final ConcurrentHashMap<Integer, PingCallback> pendingRequests = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Long> sendTimes = new ConcurrentHashMap<>();          // seq -> 发送时刻
    public final ConcurrentHashMap<Integer, Long> startTimes = new ConcurrentHashMap<>();         // seq -> 载荷字节数
    /**
     * One-shot timer per seq; the response and send-failure paths cancel it, while the timer path
     * only removes its own entry.
     */
    public final ConcurrentHashMap<Integer, DelayedRunner> timeoutTasks = new ConcurrentHashMap<>();
    /**
     * Groups the four removals in handleResponse and in the timeout task so neither of them sees a
     * partly cleared seq.
     */
    public final Object lock = new Object();

    /**
     * Filters the channel's inbound packets: only CMD_TCP_PING replies reach handleResponse; nulls
     * and other commands are ignored.
     */
    @NonNull
    public final MessageListener responseListener = response -> {
        if (response != null && CommandCodes.CMD_TCP_PING.equals(response.cmd)) {
            handleResponse(response);
        }
    };

    public TcpPingConnection(@NonNull Context context, @NonNull String host, int port,
                             long uid, long timeoutSeconds) {
        // One seconds value sets the connect, handshake and login timeouts in milliseconds; e.g. 5
        // gives 5000 for each.
        int connTimeout = (int) (timeoutSeconds * 1000L);
        ConnectionConfig config = new ConnectionConfig();
        config.uidSession = UInt32.of(uid);
        config.rsaManager = new RsaKeyStore(context);
        config.connectTimeout = connTimeout;
        config.handshakeTimeout = connTimeout;
        config.loginTimeout = connTimeout;
        config.host = host;
        config.port = port;
        // A supplier, so the config JSON is read from AtomManager whenever the channel asks rather
        // than fixed here.
        config.json = () -> AtomManager.getInstance().getConfig().toJson().getJson();
        config.logger = logger;

        tcpping.connection.TcpPingConnection channel = new tcpping.connection.TcpPingConnection(config);
        // The listener is registered and metrics bound before the fields are assigned; reset
        // undoes both.
        channel.addCallback(this.responseListener);
        this.pingStats.bind(channel);
        this.config = config;
        this.channel = channel;
    }

    @NonNull
    private byte[] createZeroPayload(int length) {
        // Negative sizes clamp to an empty body; e.g. -5 yields 0 bytes.
        length = Math.max(length, 0);
        byte[] contents = new byte[length];
        for (int i = 0; i < length; i++) {
            contents[i] = 0;
        }
        return contents;
    }

    private void handleResponse(@NonNull ProtocolPacket response) {
        logger.debug(TAG, "tcp ping response ----> seq=" + response.seq);
        UInt16 validSeq = response.seq;
        if (validSeq == null) return;

        int seq = validSeq.getUnsignedValue();
        PingCallback callback;
        Long sendTime, start;
        DelayedRunner runner;
        // Every entry for the seq is removed even if some are missing, so a late or duplicate
        // reply finds nothing and reports nothing.
        synchronized (lock) {
            callback = pendingRequests.remove(seq);
            sendTime = sendTimes.remove(seq);
            start = startTimes.remove(seq);
            runner = timeoutTasks.remove(seq);
        }
        if (runner != null) {
            runner.cancel();
        }
        // All three are present only for requests started with a callback that no other path has
        // claimed yet.
        if (callback != null && sendTime != null && start != null) {
            // Round trip measured from when the request was registered; e.g. sent at 1000 ms and
            // answered at 1350 ms gives 350.
            long cost = Tasks.nowMillis() - sendTime;
            PingReport report = new PingReport();
            // start holds the payload size stored by startPing, the same first argument the other
            // paths pass.
            report.data = pingStats.buildPingData(start, cost);
            if (Tasks.isSuccess(response)) {
                report.success = true;
                report.errorCode = 0;
                report.errorMsg = "";
                callback.onSuccess(report);
            } else {
                // Server-side failure: the packet's result code and text are passed through as the
                // error.
                int rescode = response.rescode.getUnsignedValue();
                String errorMsg = response.text;
                report.success = false;
                report.errorCode = rescode;
                report.errorMsg = "failed from server: " + errorMsg;
                callback.onFailure(rescode, errorMsg, null, report);
            }
        }
    }

    public void reset() {
        // Stops metrics and closes the channel before clearing state; callbacks still pending get
        // neither success nor failure.
        this.pingStats.release();
        this.channel.close();
        this.channel.removeCallback(responseListener);
        pendingRequests.clear();
        sendTimes.clear();
        startTimes.clear();
        // Cancelling every timer keeps dropped requests from firing timeouts after the reset.
        for (DelayedRunner task : timeoutTasks.values()) {
            task.cancel();
        }
        timeoutTasks.clear();
    }

    @NonNull
    public String describeChannelError() {
        return "channel error:" + channel.getLastError();
    }

    public void sendRequest(long waitTimeout, @NonNull tcpping.connection.ConnectCallback callback) {
        channel.connect(waitTimeout, callback);
    }

    /**
     * 发送tcp数据包
     */
    public void startPing(long packageSize, long timeout, @Nullable PingCallback callback) {
        ConnectionConfig config = this.config;
        String host = config.host;
        int port = config.port;
        logger.debug(TAG, String.format(Locale.ENGLISH,
            "tcp ping start ----> %s(:%d), package size = %d", host, port, packageSize));

        tcpping.connection.TcpPingConnection channel = this.channel;
        ProtocolPacket message = channel.buildMessage(CommandCodes.CMD_TCP_PING, null);
        byte[] contents = createZeroPayload((int) packageSize);
        message.body = contents;
        message.bodyLength = UInt16.of(contents.length);

        // The seq assigned by buildMessage is the key tying the reply, failure and timeout paths
        // to this request.
        int seq = message.seq.getUnsignedValue();
        DelayedRunner runner = null;
        // Without a callback nothing is registered and no timer runs, so the ping is
        // fire-and-forget.
        if (callback != null) {
            runner = new DelayedRunner(config.getExecutor(), timeout, TimeUnit.SECONDS);
            pendingRequests.put(seq, callback);
            sendTimes.put(seq, Tasks.nowMillis());
            startTimes.put(seq, packageSize);
            timeoutTasks.put(seq, runner);
        }

        // Records whether the outbound write succeeded so a later timeout can say if the packet
        // ever left.
        AtomicBoolean sent = new AtomicBoolean(false);
        channel.sendMessage(message, new ConnectCallback() {
            @Override
            public void onFailure(int code, @Nullable Throwable t, @Nullable JSONObject data, long cost) {
                logger.error(TAG, String.format(Locale.ENGLISH,
                    "tcp ping failed ----> %s(:%d), package size = %d", host, port, packageSize), t);
                // A request already answered or timed out is not reported again.
                if (callback != null && pendingRequests.remove(seq) != null) {
                    sendTimes.remove(seq);
                    startTimes.remove(seq);
                    DelayedRunner task = timeoutTasks.remove(seq);
                    if (task != null) {
                        task.cancel();
                    }
                    String errorMsg = "code: " + code + ", cause:" + t + ", " + describeChannelError();
                    PingReport report = new PingReport();
                    report.success = false;
                    report.errorCode = code;
                    report.errorMsg = errorMsg;
                    // Here the cost is the one the send reported, not a round trip.
                    report.data = pingStats.buildPingData(packageSize, cost);
                    callback.onFailure(code, errorMsg, t, report);
                }
            }

            @Override
            public void onSuccess(@Nullable JSONObject data, long cost) {
                sent.set(true);
                logger.debug(TAG, String.format(Locale.ENGLISH,
                    "tcp ping send outbound success ----> %s(:%d), package size = %d", host, port, packageSize));
            }
        });

        if (runner == null) return;

        runner.schedule(() -> {
            PingCallback pending;
            synchronized (lock) {
                pending = pendingRequests.remove(seq);
                sendTimes.remove(seq);
                startTimes.remove(seq);
                timeoutTasks.remove(seq);
            }
            // Null means a reply or send failure already claimed this request.
            if (pending == null) return;
            PingReport report = new PingReport();
            report.success = false;
            report.errorCode = 2005;
            report.errorMsg = "whole timeout: outbound success = " + sent.get() + ", " + describeChannelError();
            // The elapsed time reported is the full timeout in milliseconds; e.g. 3 seconds gives
            // 3000.
            report.data = pingStats.buildPingData(packageSize, timeout * 1000L);
            callback.onFailure(2005, "", null, report);
        });
    }

}
