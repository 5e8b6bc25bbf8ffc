package tech.fenmeria.tcpping.conn.phase.connect.exp;

import androidx.annotation.NonNull;

/**
 * The TCP-ping connect step failed (not a timeout).
 */
public class ConnectFailedException extends Exception {
  public ConnectFailedException(@NonNull String message) {
    super(message);
  }
}
