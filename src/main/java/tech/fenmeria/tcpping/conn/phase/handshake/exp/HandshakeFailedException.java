package tech.fenmeria.tcpping.conn.phase.handshake.exp;

import androidx.annotation.NonNull;

/**
 * The TCP-ping handshake step failed (not a timeout).
 */
public class HandshakeFailedException extends Exception {
  public HandshakeFailedException(@NonNull String message) {
    super(message);
  }
}
