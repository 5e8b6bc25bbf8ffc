/*
 * Keeps the host uid as a long in the private "im" SharedPreferences, returning -1 when unset. The
 * preferences are opened at class load, so SdkContext must already hold a Context. Writes use
 * asynchronous apply.
 */
package q.a.w.util;

import android.content.Context;
import android.content.SharedPreferences;

import im.sdk.SdkContext;

public class HostUidStore {

    public static final String KEY_HOST_UID = "host_uid";
    public static SharedPreferences preferences = SdkContext.getInstance().getContext().getSharedPreferences("im", Context.MODE_PRIVATE);

    public static void clearHostUid() {
        preferences.edit().remove(KEY_HOST_UID).apply();
    }

    public static long getHostUid() {
        return preferences.getLong(KEY_HOST_UID, -1L);
    }

    public static void saveHostUid(long uid) {
        preferences.edit().putLong(KEY_HOST_UID, uid).apply();
    }

}
