/*
 * Receives a ping's outcome; a failure carries a code, a message, an optional cause and the
 * report.
 */
package tcpping.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PingCallback {
  void onSuccess(@NonNull PingReport report);
  void onFailure(int errorCode, @NonNull String errorMessage, @Nullable Throwable t, @NonNull PingReport report);
}
