/*
 * A checked exception for an operation that ran out of time; base type of the phase timeouts.
 */
package tech.fenmeria.tcpping.conn.exp;

import androidx.annotation.NonNull;

public class TimeoutException extends Exception {
  public TimeoutException(@NonNull String message) {
    super(message);
  }

  public TimeoutException(@NonNull Throwable cause) {
    super(cause);
  }
}
