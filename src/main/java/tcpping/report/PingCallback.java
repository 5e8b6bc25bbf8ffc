package tcpping.report;

import f.b.l0;
import f.b.n0;

public interface PingCallback {
  void onSuccess(@l0 PingReport report);
  /**
   * The report is passed on failure too; the throwable may be null.
   */
  void onFailure(int errorCode, @l0 String errorMessage, @n0 Throwable t, @l0 PingReport report);
}
