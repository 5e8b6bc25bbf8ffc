package tech.fenmeria.tcpping.conn.phase.login.exp;

import androidx.annotation.NonNull;

/**
 * The TCP-ping login step failed (not a timeout).
 */
public class LoginFailedException extends Exception {
  public LoginFailedException(@NonNull String message) {
    super(message);
  }
}
