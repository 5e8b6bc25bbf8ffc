/*
 * A static logging front end: each call fetches the logger from ConfigurationManager's current
 * configuration and forwards the tag and message. error passes a null throwable, and
 * errorWithThrowable passes the one it is given.
 */
package app.util.misc;

import app.config6.ConfigurationManager;

import androidx.annotation.Nullable;

/**
 * A common helper class for logging.
 */
public final class LogHelper {

  // The variants taking an explicit logger do nothing.
  public static void debugTo(SdkLogger logger, String tag, String msg) {
  }

  public static void errorTo(SdkLogger logger, String tag, String msg, Throwable e) {
  }

  public static void warnTo(SdkLogger logger, String tag, String msg) {
  }

  public static void infoTo(SdkLogger logger, String tag, String msg) {
  }

  public static void debug(String tag, String msg) {
    // The logger is looked up on every call rather than cached, so a configuration change applies
    // to the next message.
    ConfigurationManager.getConfig().getLogger().debug(tag, msg);
  }

  public static void error(String tag, String msg) {
    ConfigurationManager.getConfig().getLogger().error(tag, msg, null);
  }

  public static void errorWithThrowable(String tag, String msg, @Nullable Throwable e) {
    ConfigurationManager.getConfig().getLogger().error(tag, msg, e);
  }

  public static void info(String tag, String msg) {
    ConfigurationManager.getConfig().getLogger().info(tag, msg);
  }

  public static void warn(String tag, String msg) {
    ConfigurationManager.getConfig().getLogger().warn(tag, msg);
  }
}
