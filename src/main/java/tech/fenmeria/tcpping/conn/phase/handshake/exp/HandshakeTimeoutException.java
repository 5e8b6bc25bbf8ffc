/*
 * A TimeoutException subtype for the handshake phase, built from either a message or a cause.
 */
package tech.fenmeria.tcpping.conn.phase.handshake.exp;

import androidx.annotation.NonNull;

import tech.fenmeria.tcpping.conn.exp.TimeoutException;

public class HandshakeTimeoutException extends TimeoutException {
  public HandshakeTimeoutException(@NonNull String message) {
    super(message);
  }

  public HandshakeTimeoutException(@NonNull Throwable cause) {
    super(cause);
  }
}
