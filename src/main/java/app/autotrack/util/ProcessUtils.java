/*
 * Finds the name of the current process, trying the platform API or an ActivityThread reflection
 * first and falling back to /proc/self/cmdline, and uses it to tell whether code runs in the app's
 * main process.
 */
package app.autotrack.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class ProcessUtils {
    @Nullable
    public static String resolveProcessName(@NonNull Context context) {
        String processName = getCurrentProcessName(context);
        if (!TextUtils.isEmpty(processName)) return processName;
        // 取不到时从/proc/self/cmdline读取
        return readProcessCmdline();
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static String getCurrentProcessName(Context context) {
        // From API 28 the public call is used; earlier releases reach the hidden static
        // ActivityThread.currentProcessName, and any reflection failure or non-text result yields
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread", true, Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object invoke = method.invoke(null);
            if (invoke instanceof CharSequence) return invoke.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // The main process is named exactly after the package; secondary processes such as
        // "app.sample:remote" compare unequal, as does a null name.
        return TextUtils.equals(context.getPackageName(),
                resolveProcessName(context));
    }

    public static String readProcessCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[0x100];
            int len = 0;
            int b;
            // cmdline holds NUL-separated arguments, so reading stops at the first zero byte, end
            // of file, or 256 bytes, leaving just argv[0], e.g. "app.sample:remote".
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                return new String(buffer, 0, len, Charset.forName("UTF-8"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
