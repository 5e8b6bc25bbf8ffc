/*
 * A logging interface with four tagged levels plus one-argument debug and error defaults that log
 * under the fixed tag "TcpPing". AndroidLogger, exposed as DEFAULT, forwards each level to
 * android.util.Log.
 */
package app.util.misc;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * A common class to log info.
 */
public interface SdkLogger {
  /**
   * A shared instance; AndroidLogger holds no state.
   */
  SdkLogger DEFAULT = new AndroidLogger();

  void info(String tag, String msg);

  void debug(String tag, String msg);

  void error(String tag, String msg, @Nullable Throwable e);

  void warn(String tag, String msg);

  /** A message under the link's own tag (the connect-state log). */
  default void debug(String msg) {
    debug("TcpPing", msg);
  }

  default void error(String msg) {
    error("TcpPing", msg, null);
  }

  class AndroidLogger implements SdkLogger {
    @Override
    public void info(String tag, String msg) {
      Log.i(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
      Log.d(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable e) {
      // Log.e accepts a null throwable, which the one-argument error default passes.
      Log.e(tag, msg, e);
    }

    @Override
    public void warn(String tag, String msg) {
      Log.w(tag, msg);
    }
  }
}
