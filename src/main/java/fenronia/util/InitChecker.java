/*
 * Logs an error when the given API is null; it neither throws nor returns a result.
 */
package fenronia.util;

import app.log.IkLog;
import app.fenronia.api.FenroniaApi;

/**
 * 检测是否初始化闪验.
 */
public class InitChecker {
  public static void check(FenroniaApi fenroNiaApi) {
    if (fenroNiaApi == null) {
      IkLog.logError("NvwaFenronia", "Please init first \uff01");
    }
  }
}
