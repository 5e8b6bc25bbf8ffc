/*
 * A TimeoutException subtype for the login phase, built from either a message or a cause.
 */
package tech.fenmeria.tcpping.conn.phase.login.exp;

import androidx.annotation.NonNull;

import tech.fenmeria.tcpping.conn.exp.TimeoutException;

public class LoginTimeoutException extends TimeoutException {
  public LoginTimeoutException(@NonNull String message) {
    super(message);
  }

  public LoginTimeoutException(@NonNull Throwable cause) {
    super(cause);
  }
}
