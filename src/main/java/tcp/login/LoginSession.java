/*
 * Runs one login exchange over a TcpPingConnection: login() sends the login command with the
 * config's JSON body and arms a timeout, and the listener registered in the constructor routes
 * login-command responses to success or failure handling. Each outcome path reports to the stats
 * dispatcher and the LoginCallback, then calls shutdown(), which unregisters the listener, cancels
 * the timer and, if a login is still marked in progress, reports it as cancelled. login,
 * onResponse, shutdown and the three result handlers all return early once closed is set.
 */
package tcp.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import javax.security.auth.login.LoginException;

import org.json.JSONObject;

import tcpping.connection.TcpPingConnection;
import q.a.e0.f.h.factory.ConnectCallback;
import q.a.e0.f.g.config.ConnectionConfig;
import q.a.e0.f.i.listener.ConnectStateDispatcher;
import q.a.e0.f.i.listener.MessageListener;
import tcp.protocol.ProtocolPacket;
import tcp.protocol.codes.CommandCodes;
import app.util.misc.LogHelper;
import app.core.tcp.connection.util.Tasks;
import app.core.tcp.connection.util.schedule.DelayedRunner;

import tech.fenmeria.tcpping.conn.phase.login.exp.LoginFailedException;
import tech.fenmeria.tcpping.conn.phase.login.exp.LoginTimeoutException;

public class LoginSession {
  public static final String TAG = "TcpPingLogin";

  private final TcpPingConnection connection;
  private final ConnectStateDispatcher stats;
  private final ConnectionConfig config;
  private final DelayedRunner timer;
  private final LoginCallback callback;
  /**
   * login() resets this, so the construction time only counts if a response or shutdown() comes
   * before any login() call.
   */
  private volatile long startTimeMillis = Tasks.now();
  /**
   * While true, the next login response is consumed without cancelling the timer or reporting a
   * result; login() clears it.
   */
  private volatile boolean skipResponse = false;
  /**
   * True from login() until a response, send failure or timeout; each of those clears it before
   * shutdown(), so shutdown() does not add a second, cancellation failure report.
   */
  private volatile boolean loggingIn = false;
  /**
   * Kept in a field so removeCallback in shutdown() gets the same object that addCallback
   * registered; a fresh this::onResponse there could be a different instance.
   */
  private final MessageListener responseListener = this::onResponse;
  /**
   * Set once by shutdown() and never cleared, so a finished session cannot be reused.
   */
  private boolean closed = false;

  /**
   * Builds the timeout timer from the config's executor and login timeout in milliseconds, and
   * registers the response listener at once; only shutdown() removes it.
   */
  public LoginSession(@NonNull ConnectionConfig config,
                      @NonNull TcpPingConnection connection,
                      @NonNull ConnectStateDispatcher stats,
                      @NonNull LoginCallback callback) {
    this.callback = callback;
    this.connection = connection;
    this.stats = stats;
    this.config = config;

    // timer
    this.timer = new DelayedRunner(config.getExecutor(), config.getLoginTimeout(), TimeUnit.MILLISECONDS);

    // response
    connection.addCallback(responseListener);
  }

  /**
   * Cost is measured from the latest login() call. Unless skipResponse is set, the pending timeout
   * is cancelled before the success check, and a timeout already under way stops at onTimeout's
   * closed check once shutdown() has run.
   */
  private void handleResponse(@NonNull ProtocolPacket response) {
    loggingIn = false;
    long costMillis = Tasks.now() - startTimeMillis;
    if (skipResponse) {
      skipResponse = false;
    } else {
      timer.cancel();
      if (Tasks.isSuccess(response)) {
        onLoginSucceeded(response, costMillis);
      } else {
        onLoginFailed(response, costMillis);
      }
    }
  }

  /**
   * Passes the server's result code, or 2004 when the packet has none; for example a rescode of
   * 113 yields onFailure(113, ...) with the packet's text in the exception message.
   */
  private synchronized void onLoginFailed(@NonNull ProtocolPacket response, long costMillis) {
    if (closed) {
      return;
    }
    stats.onLogoutFailed(costMillis);
    LoginCallback callback = this.callback;
    if (callback != null) {
      callback.onFailure(
        response.rescode == null ? 2004
          : response.rescode.getUnsignedValue(),
        new LoginException("login failed from server: " + response.text),
        costMillis
      );
    }
    shutdown();
  }

  /**
   * The closed check keeps a response that arrives after shutdown() from being reported.
   */
  private synchronized void onLoginSucceeded(@NonNull ProtocolPacket response, long costMillis) {
    if (closed) {
      return;
    }
    stats.onLoginSuccess(costMillis);
    LoginCallback callback = this.callback;
    if (callback != null) {
      callback.onSuccess(costMillis);
    }
    shutdown();
  }

  /**
   * Runs from the timer armed in login(); the cost it reports is the timer's delay, not a measured
   * elapsed time.
   */
  private synchronized void onTimeout(long costMillis) {
    if (closed) {
      return;
    }
    loggingIn = false;
    stats.onLoginTimeout(costMillis);
    LoginCallback callback = this.callback;
    if (callback != null) {
      callback.onFailure(
        2004,
        new LoginTimeoutException("login timeout, " + describeChannelError()),
        costMillis
      );
    }
    shutdown();
  }

  /**
   * Appends the connection's last error to the messages of the failure exceptions built here.
   */
  @NonNull
  public String describeChannelError() {
    return "Channel Error=" + connection.getLastError();
  }

  /**
   * The ConnectCallback only learns whether the login packet was sent; the login result arrives
   * later through onResponse and the LoginCallback.
   */
  public void login(@Nullable ConnectCallback callback) {
    if (closed) {
      return;
    }
    loggingIn = true;
    LogHelper.info(TAG, "3. login");

    stats.onLoginStart();
    skipResponse = false;
    startTimeMillis = Tasks.now();
    JSONObject bodyObject = config.getJson();
    connection.send(CommandCodes.CMD_LOGIN, bodyObject, new ConnectCallback() {
      @Override
      public void onSuccess(JSONObject response, long costMillis) {
        // Measured from startTimeMillis; the costMillis passed in by the connection is not used.
        long costSendTimeMillis = Tasks.now() - startTimeMillis;
        if (callback != null) {
          callback.onSuccess(response, costSendTimeMillis);
        }
      }

      @Override
      public void onFailure(int errorCode, @Nullable Throwable e, JSONObject response, long costMillis) {
        // A send failure ends the session: the LoginCallback gets 2004 while the ConnectCallback
        // gets the connection's own error code, and a null cause becomes a LoginFailedException.
        loggingIn = false;
        long costSendTimeMillis = Tasks.now() - startTimeMillis;
        Throwable cause = null;
        if (e != null) {
          cause = e;
        } else {
          cause = new LoginFailedException("outbound msg send failed, " + describeChannelError());
        }
        stats.onLogoutFailed(costSendTimeMillis);
        if (LoginSession.this.callback != null) {
          LoginSession.this.callback.onFailure(2004, cause, costSendTimeMillis);
        }
        if (callback != null) {
          callback.onFailure(errorCode, cause, response, costSendTimeMillis);
        }
        shutdown();
      }
    });

    // If the send-failure callback has already run, this still arms the timer, and onTimeout then
    // returns on its closed check.
    timer.schedule(() -> onTimeout(timer.getDelayMillis()));
  }

  /**
   * Receives every packet from the connection; only those whose cmd equals CMD_LOGIN are handled.
   */
  public void onResponse(ProtocolPacket response) {
    if (closed) {
      return;
    }
    if (CommandCodes.CMD_LOGIN.equals(response.cmd)) {
      handleResponse(response);
    }
  }

  /**
   * Because result paths clear loggingIn first, only an outside call made while a login is pending
   * reports onLoginCanceled and a 2004 failure.
   */
  public void shutdown() {
    if (closed) {
      return;
    }
    closed = true;


    connection.removeCallback(responseListener);
    timer.cancel();

    if (loggingIn) {
      loggingIn = false;
      long costMillis = Tasks.now() - startTimeMillis;
      stats.onLoginCanceled(costMillis);
      LoginCallback cb = callback;
      if (cb != null) {
        cb.onFailure(
          2004,
          new LoginException("shutdown manually, " + describeChannelError()),
          costMillis
        );
      }
    }
  }

}
