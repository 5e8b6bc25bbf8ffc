/*
 * Reads Android system properties through reflection on android.os.SystemProperties to detect a
 * vivo OS build. It also queries a vivo permission manager by reflection for the current package.
 * The property getter is looked up once when the class loads and reused by every getSystemProperty
 * call. The permission check walks the manager's monitor list first and its trusted list second,
 * returning on the first entry whose package name matches.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class VivoUtils {

    @SuppressLint("PrivateApi")
    @Nullable
    public static Method findSystemPropertiesGetter() {
        Class clazzSystemProperties;
        try {
            // If loading by name fails, the system class loader is tried; either failure leaves
            // the getter null.
            clazzSystemProperties = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            try {
                clazzSystemProperties = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        try {
            return clazzSystemProperties.getMethod("get", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolved at class initialization, so a missing getter stays null for the process and
     * getSystemProperty then returns null.
     */
    public static final Method systemPropertyGetMethod = findSystemPropertiesGetter();

    @Nullable
    public static String getSystemProperty(@NonNull String propName) {
        if (systemPropertyGetMethod != null) {
            try {
                // The method is static, so the receiver is null. The result is trimmed, and any
                // reflection failure returns null.
                String result = (String) systemPropertyGetMethod.invoke(null, propName);
                if (result != null) {
                    result = result.trim();
                }
                return result;
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static final String VIVO_OS_VERSION_PROPERTY = "ro.vivo.os.version";

    public static boolean isVivo() {
        // True only when the property exists and is non-empty after trimming.
        return !TextUtils.isEmpty(getSystemProperty(VIVO_OS_VERSION_PROPERTY));
    }

    /**
     * 通过反射读取vivo权限管理器中当前应用的状态, 在受信任列表中时返回false
     */
    @RequiresApi(api = 19)
    public static boolean isVivoPermissionAllowed(@NonNull Context context) throws Exception {
        String packageName = context.getPackageName();
        Class clazz = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
        Method getInstanceMethod = clazz.getDeclaredMethod("getVPM", Context.class);
        // A null manager ends in an exception. Reflection failures, such as a missing class,
        // method or field, are also thrown to the caller.
        Object vpm = getInstanceMethod.invoke(null, context);
        if (vpm != null) {
            Method getMonitorAppListMethod = clazz.getDeclaredMethod("getMonitorAppList");
            Method getTrustedAppListMethod = clazz.getDeclaredMethod("getTrustedAppList");
            getMonitorAppListMethod.setAccessible(true);
            getTrustedAppListMethod.setAccessible(true);
            List monitorAppList = (List) getMonitorAppListMethod.invoke(vpm);
            List trustedAppList = (List) getTrustedAppListMethod.invoke(vpm);
            if (monitorAppList != null) {
                for (Object pInfo : monitorAppList) {
                    if (pInfo == null) {
                        continue;
                    }
                    Class cls = Class.forName("com.vivo.services.security.client.VivoPermissionInfo");
                    Field fieldWarning = cls.getDeclaredField("WARNING");
                    fieldWarning.setAccessible(true);
                    // The WARNING value is read per entry and compared with that entry's
                    // permission result for argument 12. A matching monitored package returns that
                    // comparison.
                    int v = (Integer) fieldWarning.get(pInfo);
                    cls = pInfo.getClass();
                    Field fieldPackageName = cls.getDeclaredField("mPackageName");
                    fieldPackageName.setAccessible(true);
                    if (packageName.equals(fieldPackageName.get(pInfo))) {
                        Method getPermissionResultMethod = cls.getDeclaredMethod("getPermissionResult", int.class);
                        getPermissionResultMethod.setAccessible(true);
                        int code = (Integer) getPermissionResultMethod.invoke(pInfo, 12);
                        return code == v;
                    }
                }
            }
            if (trustedAppList != null) {
                for (Object tInfo : trustedAppList) {
                    if (tInfo == null) {
                        continue;
                    }
                    Class cls = tInfo.getClass();
                    Field fieldPackageName = cls.getDeclaredField("mPackageName");
                    fieldPackageName.setAccessible(true);
                    if (packageName.equals(fieldPackageName.get(tInfo))) {
                        // A package found only in the trusted list returns false, and one in
                        // neither list returns true. A package in both lists gets the monitor
                        // result, because that loop returns first.
                        return false;
                    }
                }
            }
            return true;
        } else {
            throw new Exception("can't get VivoPermissionManager");
        }
    }
}
