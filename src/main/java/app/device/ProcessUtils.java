/*
 * Finds the name of the running process, first from the platform API or ActivityThread and,
 * failing that, from /proc/self/cmdline. Each source returns null instead of throwing.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ProcessUtils {

    @Nullable
    public static String getCurrentProcessName(@NonNull Context context) {
        String processName = getProcessName(context);
        // A null or empty name from the first source falls through to the cmdline read.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        return getProcessNameFromCmdline();
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static String getProcessName(Context cxt) {
        // API 28 and above has a public Application.getProcessName. Earlier releases call the
        // static ActivityThread.currentProcessName through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", true, Application.class.getClassLoader());
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof CharSequence) {
                // 进程名
                return result.toString();
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getProcessNameFromCmdline() {
        FileInputStream in = null;
        try {
            String fn = "/proc/self/cmdline";
            in = new FileInputStream(fn);
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // Reads byte by byte and stops at the first zero byte, which ends the first argument
            // in cmdline, at end of file (read returns -1), or after 256 bytes. Example: the bytes
            // of com.example.app:remote followed by 0 yield that 22-character name, while a longer
            // name is cut at 256 bytes.
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            // An empty file, or one that starts with a zero byte, leaves len at 0 and ends in
            // null.
            if (len > 0) {
                String s = new String(buffer, 0, len, Charset.forName("UTF-8"));
                return s;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        return null;
    }
}
