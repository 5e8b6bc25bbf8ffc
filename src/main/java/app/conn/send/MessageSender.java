/*
 * Sends an outbound JSON message through the connection and reports to the message's callback one
 * of three outcomes: a transport failure, the reply packet whose seq matches, or a timeout.
 * sendInternal first asks the connection to issue the request. sendWithTimeout then registers a
 * dispatch listener on the session and schedules a timeout on the SDK executor. A shared done flag
 * lets only the first of reply and timeout report. The returned token removes the listener and
 * cancels the timeout.
 */
package app.conn.send;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import app.config6.ConfigurationManager;
import app.config6.SdkConfig;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import bus.json.BusbufJsonParser;
import bus.json.JsonCallback;
import app.conn.session.ConnManager;
import app.conn.session.ConnectionManager;
import app.conn.session.SessionCallback;
import app.cache.events.DispatchListener;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 *   上行消息发送器，通过 ResponseMatcher 匹配回包并处理超时
 */
public class MessageSender {

    public static final String TAG = "SendEx";
    public final ResponseMatcher matcher;
    public final ConnectionManager channel;
    public final ConnManager connection;
    /**
     * Holds the SDK configuration; here only its executor is used, to schedule timeouts.
     */
    public final SdkConfig scheduler;

    public MessageSender(ConnManager connection) {
        this(connection, DefaultResponseMatcher.INSTANCE);
    }

    public MessageSender(ConnManager connection, ResponseMatcher matcher) {
        this.matcher = matcher;
        this.connection = connection;
        this.scheduler = ConfigurationManager.getConfig();
        this.channel = connection.getSession();
    }

    public CancelToken send(@NonNull final OutboundMessage message) {
        return sendInternal(message);
    }

    @NonNull
    private CancelToken sendInternal(@NonNull final OutboundMessage message) {

        JSONObject body = message.body;
        // A transport failure cancels the reply listener and the timeout, whether it comes before
        // or after they are set up, so the failure is the only result.
        final AtomicReference<CancelToken> pending = new AtomicReference<>(null);
        final AtomicBoolean failed = new AtomicBoolean(false);

        SessionCallback callback = new SessionCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LogHelper.debug(TAG, "发送成功, msg: " + message.msgId);
            }

            @Override
            public void onFailure(int connectErrCode, @Nullable Throwable error, JSONObject self) {
                failed.set(true);
                CancelToken token = pending.get();
                if (token != null) {
                    token.cancel();
                }
                // A null error is reported with an empty message. The result goes to whatever
                // callback message.priority holds at this moment.
                message.priority.onResult(connectErrCode, error == null ? "" : error.getMessage(), self);
            }
        };

        // The request is issued before the reply listener is registered. The returned Packet is
        // the one that incoming replies are matched against.
        Packet packet = connection.request(message.seqNo, body, callback);

        CancelToken token = sendWithTimeout(message, packet);
        pending.set(token);
        // If onFailure ran before pending was set, it found null and cancelled nothing, so this
        // check cancels the token instead.
        if (failed.get()) {
            token.cancel();
        }
        return token;
    }

    private CancelToken sendWithTimeout(@NonNull OutboundMessage message, @NonNull Packet sent) {

        final AtomicReference<ScheduledFuture> timeoutFuture = new AtomicReference<>(null);
        final AtomicBoolean done = new AtomicBoolean(false);

        DispatchListener dispatch = new DispatchListener() {

            @Override
            public void onRequest(@NonNull Packet packet) {
                final Packet received = packet;
                // 检查请求-响应匹配
                if (!matcher.matchesSeq(sent, received)) {
                    return;
                }

                // done is shared with the timeout task; whichever sets it first reports, and the
                // other returns silently.
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                LogHelper.debug(TAG, "收到上行消息回包，数据为：" + received);
                // 移除超时future
                ScheduledFuture future = timeoutFuture.get();
                // A reply that comes right after dispatch can find no future set yet; the timeout
                // task's own done check then stops a second result.
                if (future != null && !future.isDone()) {
                    future.cancel(true);
                }

                // 移除dispatch
                channel.removeDispatch(this);

                // 解析数据，返回给业务层
                JSONObject data = received.getBodyJson();
                UInt16 resCodeRaw = received.rescode;
                // The code is read unsigned, so it is never negative unless the rescode is
                // missing, in which case CODE_UNKNOWN (-1) is reported.
                final int resCode = resCodeRaw != null ? resCodeRaw.toUnsignedInt() : ResponseCallback.CODE_UNKNOWN;
                BusbufJsonParser.parseObject(data, new JsonCallback() {
                    @Override
                    public void onObject(@NonNull JSONObject self) {
                        // The text only labels success or failure through
                        // CommonUtils.matchesDefaultType; resCode is passed on unchanged.
                        String msg = CommonUtils.matchesDefaultType(received) ? "成功" : "失败";
                        message.priority.onResult(resCode, msg, self);
                    }

                    @Override
                    public void onError(@NonNull String error) {
                        String result = CommonUtils.matchesDefaultType(received) ? "成功：" : "失败：";
                        result += error;
                        // When the body can't be parsed, the callback gets a null object and the
                        // parser error appended to the label.
                        message.priority.onResult(resCode, result, null);
                    }
                });
            }

        };

        channel.dispatch(dispatch);

        // With timeoutSeconds zero or negative, no timeout is scheduled and the listener stays
        // until a matching reply arrives or the token is cancelled.
        if (message.timeoutSeconds > 0) {
            timeoutFuture.set(scheduler.getExecutor().schedule(() -> {
                // The listener is removed before the done check, so it is dropped even when a
                // reply has already reported.
                channel.removeDispatch(dispatch);
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                message.priority.onResult(ResponseCallback.CODE_TIMEOUT, "发送超时", null);
            }, message.timeoutSeconds, TimeUnit.SECONDS));
        }

        // Cancelling only stops further delivery; nothing is reported to the message's callback.
        return CancelToken.onCancel(() -> {
            channel.removeDispatch(dispatch);
            ScheduledFuture future = timeoutFuture.get();
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
        });
    }

}
