/*
 * Detects the device's vendor ROM and its version from system properties and caches the result.
 * detectRomVersion probes four vendor version properties in a fixed order through getProperty.
 * getProperty tries the SystemProperties API by reflection, falls back to running getprop, and
 * caches every answer, empty ones included. The first non-empty property names the ROM; otherwise
 * the generic Android label with the SDK level is used. getRomInfo adds brand and model and keeps
 * the result in a volatile static field.
 */
package app.push.util2;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RomUtils {

    public static final String ROM_ANDROID = "ANDROID";

    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";

    public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    public static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
    public static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    public static final String PROP_VIVO_VERSION = "ro.vivo.os.version";

    /**
     * Holds the fixed device identity plus two mutable support flags. support_vivo_intent starts
     * at 1, and support_opush stays 0 until setSupportOpush is called.
     */
    public static final class RomInfo {

        public final String brand;
        public final String model;
        public final String rom;
        public final String version;
        public int support_opush;
        public int support_vivo_intent;

        public RomInfo(String brand, String model, String rom, String version) {
            this.brand = brand;
            this.model = model;
            this.rom = rom;
            this.version = version;

            support_vivo_intent = 1;

        }

        // 用来动态设置是否支持Oppo push 服务
        public void setSupportOpush(int opush) {
            support_opush = opush;
        }
    }

    /**
     * volatile so that a RomInfo published by one thread is fully visible to the others, and later
     * calls reuse it.
     */
    public static volatile RomInfo cachedRomInfo = null;

    /**
     * 获取设备及Rom信息
     *
     * @return RomInfo
     */
    public static RomInfo getRomInfo() {
        if (cachedRomInfo != null) {
            return cachedRomInfo;
        }
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // ROM detection may start shell processes, so it runs only while the cache is still empty.
        Pair<String, String> rom = detectRomVersion();

        cachedRomInfo = new RomInfo(brand, model, rom.first, rom.second);
        return cachedRomInfo;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static final Map<String, String> propertyCache = new HashMap<>();
    public static final Object cacheLock = new Object();

    public static String getProperty(String propertyKey) {
        synchronized (cacheLock) {
            // containsKey is used rather than a null test, so a cached empty or null result is
            // still a hit and that key is never probed again.
            if (propertyCache.containsKey(propertyKey)) {
                return propertyCache.get(propertyKey);
            }
        }
        // The lookup runs outside the lock, so concurrent callers for one key may each probe and
        // then store the same value.
        String propertyValue = getPropertyBySystemProperties(propertyKey);
        if (TextUtils.isEmpty(propertyValue)) {
            propertyValue = getPropertyByShell(propertyKey);
        }

        synchronized (cacheLock) {
            propertyCache.put(propertyKey, propertyValue);
        }
        return propertyValue;
    }

    public static String getPropertyBySystemProperties(String propertyKey) {
        try {
            Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClz.getMethod("get", new Class<?>[]{String.class, String.class});
            // get(key, default) is static and invoked with a null receiver. A reflection failure
            // is printed and the method returns an empty result, which makes getProperty try the
            // shell.
            return (String) getMethod.invoke(null, new Object[]{propertyKey, ""});
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public static String getPropertyByShell(String propertyKey) {
        String result = "";
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader input = null;
        try {
            // Runs getprop once and returns only the first output line; readLine gives null if
            // there is no output. result stays empty if exec or the wait fails.
            process = Runtime.getRuntime().exec("getprop " + propertyKey);
            process.waitFor();
            input = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(input, 1024);
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped input stream. The error stream is closed
            // separately, and the process is destroyed whether or not reading succeeded.
            closeQuietly(reader);
            if (process != null) {
                closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
        return result;
    }

    public static Pair<String, String> detectRomVersion() {
        // pairsToMap keeps insertion order, so the properties are tried exactly in this order. A
        // device exposing two of them reports the earlier one.
        final Map<String, String> sysMap = PairUtils.pairsToMap(
                PairUtils.createPair(PROP_EMUI_VERSION, ROM_EMUI),
                PairUtils.createPair(PROP_MIUI_VERSION, ROM_MIUI),
                PairUtils.createPair(PROP_OPPO_VERSION, ROM_OPPO),
                PairUtils.createPair(PROP_VIVO_VERSION, ROM_VIVO)
        );
        for (Map.Entry<String, String> p : sysMap.entrySet()) {
            final String sysKey = p.getKey();
            final String romKey = p.getValue();
            final String ver = getProperty(sysKey);
            if (!TextUtils.isEmpty(ver)) {
                return PairUtils.createPair(romKey, ver);
            }
        }
        // Reached when no vendor property is set; for example, SDK level 30 gives the pair
        // (ANDROID, "V30").
        return PairUtils.createPair(ROM_ANDROID, "V" + Build.VERSION.SDK_INT);
    }
}
