/*
 * Drives the login handshake on one ConnChannel. login() marks the attempt pending, passes the
 * config's raw JSON to buildMessage under the login command, and arms a timeout timer. onMessage
 * sends the matching reply to the success or failure path. Success resets the backoff and stores
 * the reply's gid as the session token. Failure emits a failed event and schedules login again
 * through the backoff. reset() cancels both timers and drops the session.
 */
package app.login2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.GuardedBy;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.config6.ConfigurationManager;
import app.config6.SdkConfig;
import app.conn.listener.ConnectionStateListener;
import conn.constant.Command;
import conn.constant.ExtraCommand;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import retry.Backoff;
import retry.DelayedTask;
import sdk.net.link.core.impl.channel.ConnChannel;
import app.login.event.LoginResultEvent;
import app.login.event.LoginTimeoutEvent;

import tech.fenmeria.comm.conn.core.uint.UInt16;

/**
 * 登录控制
 */
public class LoginController {

    public static final String LOG_TAG = "Login";
    public static final UInt16 LOGIN_MSG_TYPE = Command.AUTH_RESPONSE;
    /**
     * Both flags are volatile so that callers of isLoggedIn and isPending on other threads see the
     * latest write.
     */
    @GuardedBy("this")
    public volatile boolean loggedIn;
    public volatile boolean pending;
    /**
     * Start of the current attempt on the elapsedRealtime clock. For example, a start of 10000 and
     * a reply at 10350 give a cost of 350.
     */
    public volatile long loginStartTime = CommonUtils.elapsedRealtime();
    /**
     * Set by a RELOAD message. The next login() adds is_reload=true once and then clears it.
     */
    public volatile boolean reloadRequired = false;
    /**
     * 登录超时
     */
    public final DelayedTask timeoutTimer;
    /**
     * 重连退避策略
     */
    public final Backoff backoff;

    /**
     * Null after reset(). Methods copy it to a local first, so a single read serves both the null
     * check and every later call.
     */
    @Nullable
    public ConnChannel session;

    @NonNull
    public static LoginController create(@NonNull ConnChannel session) {
        return new LoginController(session);
    }

    public LoginController(@NonNull ConnChannel session) {
        this.session = session;

        SdkConfig config = ConfigurationManager.getConfig();
        this.timeoutTimer = new DelayedTask(config.getExecutor(), config.getReadTimeoutMs(), TimeUnit.MILLISECONDS);
        this.backoff = new Backoff(400, 1.5f, 2000);
    }

    private String tagSession(final @NonNull String msg) {
        ConnChannel session = this.session;
        return String.format("[%s] %s", session == null ? "null" : session.getId(), msg);
    }

    /**
     * Changes the passed object in place. put throws JSONException only for a null key, so the
     * exception is rethrown unchecked.
     */
    private void markReload(@NonNull JSONObject loginMsg) {
        try {
            loginMsg.put("is_reload", true);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Failure path for both a rejected reply and a send error. It clears both flags, reports a
     * failed event with the time spent, and queues another login(). After reset() it does nothing,
     * so no retry is scheduled.
     */
    private void onLoginFailed(@NonNull UInt16 resCode, @NonNull String text) {
        ConnChannel session = this.session;
        if (session != null) {
            long cost = CommonUtils.elapsedRealtime() - loginStartTime;

            pending = false;
            loggedIn = false;

            LogHelper.warn(LOG_TAG, tagSession("login failed, reLogin"));
            session.forwardFrame(
                    new LoginResultEvent(false, text, resCode, cost, session.getType(), session.getRemoteId(), session.getAddress())
            );
            scheduleRetry();
        }
    }

    private void onLoginResponse(@NonNull Packet response) {
        LogHelper.info(LOG_TAG, tagSession("login response: " + response));

        // The reply has arrived, so cancel the timer first to keep the timeout event from firing
        // for this attempt.
        timeoutTimer.cancel();

        // Only a reply accepted by matchesDefaultType counts as success. Any other reply fails
        // with text such as "server code = <rescode>".
        if (CommonUtils.matchesDefaultType(response)) {
            backoff.reset();
            onLoginSuccess(response);
        } else {
            onLoginFailed(response.rescode, "server code = " + response.rescode);
        }
    }

    private void onLoginSuccess(@NonNull Packet response) {
        ConnChannel session = this.session;
        if (session != null) {
            long cost = CommonUtils.elapsedRealtime() - loginStartTime;

            pending = false;
            loggedIn = true;

            sendLoginAck(response);
            LogHelper.info(LOG_TAG, tagSession("login success"));
            session.sendAndTrack(
                    new LoginResultEvent(true, response.getBodyText(), response.rescode, cost, session.getType(), session.getRemoteId(), session.getAddress())
            );
        }
    }

    private void sendLoginAck(@NonNull Packet response) {
        ConnChannel session = this.session;
        if (session != null) {
            // The body JSON goes to LoginResultConsumer, which ends in handleLoginResult setting
            // the gid as the session token.
            CommonUtils.dispatchJson(response.getBodyJson(), new LoginResultConsumer(this, session));
        }
    }

    public void handleLoginResult(ConnChannel session, JSONObject info) {
        // optString and optInt return defaults instead of throwing, so a reply without gid still
        // reaches setToken.
        String gid = info.optString("gid");
        LogHelper.info(LOG_TAG, tagSession("login result, gid: " + gid + ", retCode: " + info.optInt("retcode")));
        session.setToken(gid);
    }

    /**
     * login() runs again on the config executor after a delay chosen by backoff. reset() cancels a
     * retry that is still pending.
     */
    private void scheduleRetry() {
        backoff.runWithBackoff(
                ConfigurationManager.getConfig().getExecutor(),
                this::login
        );
    }

    /**
     * Clears both flags, cancels any queued retry and the login timeout, and then nulls session so
     * later calls skip their session work.
     */
    public void reset() {
        pending = false;
        loggedIn = false;

        backoff.cancel();
        timeoutTimer.cancel();

        session = null;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void login() {
        ConnChannel session = this.session;
        if (session == null) {
            return;
        }

        // pending stays true until success, failure, a RELOAD message or reset() clears it. The
        // timeout task does not change it.
        pending = true;
        loggedIn = false;
        loginStartTime = CommonUtils.elapsedRealtime();

        JSONObject credentials = ConfigurationManager.getConfig().getRawConfig();
        if (reloadRequired) {
            markReload(credentials);
            reloadRequired = false;
        }

        LogHelper.info(LOG_TAG, tagSession("ready to login"));
        session.forwardReply(session.getRemoteId(), session.getAddress());

        final JSONObject msg = new JSONObject();
        try {
            // If this put fails, the exception is only printed and buildMessage is still called
            // without the type.
            msg.put("proto-type", session.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only onError feeds back into the flow: it turns the error code into a UInt16 result code
        // for onLoginFailed, which leads to a retry.
        session.buildMessage(LOGIN_MSG_TYPE, credentials, msg, new ConnectionStateListener() {
            @Override
            public void onError(final int errCode, final @NonNull String msg) {
                LogHelper.error(LOG_TAG, tagSession("login send outbound failed: code=" + errCode + " msg=" + msg));
                onLoginFailed(UInt16.valueOf(errCode), msg);
            }

            @Override
            public void onClose() {
                LogHelper.info(LOG_TAG, tagSession("login send success"));
            }
        });

        // If nothing cancels the timer, it attaches a LoginTimeoutEvent whose cost is the
        // configured delay, not the measured time.
        this.timeoutTimer.schedule(() -> {
            session.setTag(new LoginTimeoutEvent(this.timeoutTimer.getDelayMillis(), session.getType(), session.getAddress()));
        });
    }

    public void setLoggedOut() {
        this.loggedIn = false;
    }

    public void refreshAtomInfo() {
        ConnChannel session = this.session;
        if (session == null) {
            return;
        }

        JSONObject credentials = ConfigurationManager.getConfig().getRawConfig();
        // Resends the raw config under the login command without touching flags, timers or
        // backoff. A send error is only logged.
        session.buildJsonMessage(LOGIN_MSG_TYPE, credentials, new ConnectionStateListener() {
            @Override
            public void onError(final int errCode, final @NonNull String msg) {
                LogHelper.error(LOG_TAG, tagSession("refreshAtomInfo send failed: code=" + errCode + " msg=" + msg));
            }

            @Override
            public void onClose() {
                LogHelper.info(LOG_TAG, tagSession("refreshAtomInfo send success"));
            }
        });
    }

    public void onMessage(@NonNull Packet message) {
        // Login replies are matched on cmd. Any other message is checked only for a RELOAD
        // rescode, which sets reloadRequired and clears pending.
        if (LOGIN_MSG_TYPE.equals(message.cmd)) {
            onLoginResponse(message);
        } else if (message.rescode.equals(ExtraCommand.RELOAD)) {
            reloadRequired = true;
            pending = false;
        }
    }
}
