/*
 * A TimeoutException subtype for the connect phase, built from either a message or a cause.
 */
package tech.fenmeria.tcpping.conn.phase.connect.exp;

import androidx.annotation.NonNull;

import tech.fenmeria.tcpping.conn.exp.TimeoutException;

public class ConnectTimeoutException extends TimeoutException {
  public ConnectTimeoutException(@NonNull String message) {
    super(message);
  }

  public ConnectTimeoutException(@NonNull Throwable cause) {
    super(cause);
  }
}
