package app.sdk.timeconfig.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * Network state for the time-config refresh.
 */
public final class NetworkUtils {

    /**
     * Whether the active network is connected; defaultVal when the connectivity service is missing.
     */
    public static boolean isNetworkAvailable(@NonNull Context context, boolean defaultVal) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return defaultVal;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
