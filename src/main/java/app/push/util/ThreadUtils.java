/*
 * Tells whether the calling thread is the main looper's thread by comparing the two thread names,
 * not thread identity.
 */
package app.push.util;

import android.os.Looper;
import android.text.TextUtils;

public final class ThreadUtils {

    public static boolean isMainThread() {
        final Thread mainThread = Looper.getMainLooper().getThread();
        final Thread currentThread = Thread.currentThread();
        return TextUtils.equals(mainThread.getName(), currentThread.getName());
    }

}
