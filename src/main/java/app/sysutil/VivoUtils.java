/*
 * Reads Android system properties through a SystemProperties.get found by reflection, to detect a
 * vivo OS build. On that OS at API 21 to 23 it inspects the vendor permission manager's monitor
 * and trusted app lists, also by reflection, to report a permission state for this package. The
 * get method is resolved once during class initialization and shared by getSystemProperty and
 * isVivoOs. isDebuggable reads the manifest flags of the context held by AtomManager.
 */
package app.sysutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import app.atom.model.AtomManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class VivoUtils {

    public static final String VIVO_OS_VERSION_KEY = "ro.vivo.os.version";

    /**
     * Resolved during class initialization; if it is null, every getSystemProperty call returns
     * null and isVivoOs returns false.
     */
    public static final Method SYSTEM_PROPERTIES_GET = findSystemPropertiesGet();

    @SuppressLint("PrivateApi")
    @Nullable
    public static Method findSystemPropertiesGet() {
        Class<?> systemPropertiesClass = null;
        try {
            // Class.forName is tried first, with the system class loader as a fallback if it
            // throws.
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            try {
                systemPropertiesClass = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
        try {
            return systemPropertiesClass.getMethod("get", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String getSystemProperty(String propertyName) {
        String propertyValue = null;
        if (SYSTEM_PROPERTIES_GET != null) {
            try {
                // Any reflection or cast failure is swallowed, leaving null. Values are trimmed,
                // so a whitespace-only result counts as empty in isVivoOs.
                propertyValue = (String) SYSTEM_PROPERTIES_GET.invoke(null, propertyName);
                if (propertyValue != null) {
                    propertyValue = propertyValue.trim();
                }
            } catch (Exception e) {
            }
        }
        return propertyValue;
    }

    public static boolean isDebuggable() {
        final AtomManager instance = AtomManager.getInstance();
        final Context context = instance.getContext();
        if (context != null) {
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags; without a context from
            // AtomManager the answer is false.
            return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return false;
    }

    public static boolean isVivoOs() {
        return !TextUtils.isEmpty(getSystemProperty(VIVO_OS_VERSION_KEY));
    }


    @SuppressWarnings("unchecked")
    public static boolean hasVivoPermissionGranted(@NonNull Context context) throws Exception {
        // By operator precedence, the result is false when the OS is not vivo or the API level is
        // not 21, 22 or 23; only otherwise do the reflective lookups run.
        if (!VivoUtils.isVivoOs() || Build.VERSION.SDK_INT != Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 &&
                Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        final String packageName = context.getPackageName();
        // The class, method and field lookups below throw if the vendor classes differ, and the
        // throws clause passes those failures to the caller.
        final Class<?> vpmClass = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
        final Object vpm = vpmClass.getDeclaredMethod("getVPM", Context.class).invoke(null, context);
        if (vpm == null) {
            throw new Exception("can't get VivoPermissionManager");
        }

        final Method getMonitorAppList = vpmClass.getDeclaredMethod("getMonitorAppList");
        final Method getTrustedAppList = vpmClass.getDeclaredMethod("getTrustedAppList");
        getMonitorAppList.setAccessible(true);
        getTrustedAppList.setAccessible(true);
        // The monitor list is scanned before the trusted list, so a package found in both takes
        // its answer from the monitor entry.
        final List<Object> monitorvpis = (List<Object>) getMonitorAppList.invoke(vpm),
                trustedAppList = (List<Object>) getTrustedAppList.invoke(vpm);

        if (monitorvpis != null) {
            for (Object monitorvpi : monitorvpis) {
                if (monitorvpi == null) {
                    continue;
                }
                final Field warningField = Class.forName("com.vivo.services.security.client.VivoPermissionInfo")
                        .getDeclaredField("WARNING");
                warningField.setAccessible(true);
                // Reads WARNING through the item object, which works whether the field is static
                // or an instance field; the unboxing cast throws if the value is not an Integer.
                final int warningFieldValue = (Integer) warningField.get(monitorvpi);

                final Class<?> itemClass = monitorvpi.getClass();
                final Field mPackageName = itemClass.getDeclaredField("mPackageName");
                mPackageName.setAccessible(true);
                if (packageName.equals(mPackageName.get(monitorvpi))) {
                    final Method getPermissionResult = itemClass.getDeclaredMethod("getPermissionResult", int.class);
                    getPermissionResult.setAccessible(true);
                    final int GPS_ID = 12;
                    final int GPSValue = (int) getPermissionResult.invoke(monitorvpi, GPS_ID);
                    // True only when the result for permission id 12 equals the WARNING value; any
                    // other result gives false.
                    return GPSValue == warningFieldValue;
                }

            }
        }
        if (trustedAppList != null) {
            for (Object trustedApp : trustedAppList) {
                if (trustedApp == null) {
                    continue;
                }
                final Field mPackageName = trustedApp.getClass().getDeclaredField("mPackageName");
                mPackageName.setAccessible(true);
                if (packageName.equals(mPackageName.get(trustedApp))) {
                    // A trusted package yields false, and a package absent from both lists yields
                    // true.
                    return false;
                }
            }
        }
        return true;
    }

}
