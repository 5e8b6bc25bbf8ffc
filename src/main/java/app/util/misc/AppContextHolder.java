/*
 * Keeps one process-wide Application reference, set by init, for context lookups and a
 * connectivity check. isNetworkAvailable returns the caller's fallback while no application or
 * connectivity service exists, and otherwise reports whether the active network is connected.
 */
package app.util.misc;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the instance of the running application, which can be used to access
 * common context resources.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppContextHolder {
  /**
   * Public and non-final, so it can also be assigned directly, without the first-call guard in
   * init.
   */
  public static Application appContext;

  public static boolean isNetworkAvailable(boolean defaultVal) {
    if (appContext == null) {
      return defaultVal;
    }

    ConnectivityManager cm =
        (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return defaultVal;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    // A missing active network gives false, not the fallback.
    return info != null && info.isConnected();
  }

  @Nullable
  public static Context getContext() {
    return appContext;
  }

  public static void init(@NonNull Application ctx) {
    // Only the first call stores its argument; later calls are ignored.
    if (appContext != null) {
      return;
    }

    appContext = ctx;
  }
}
