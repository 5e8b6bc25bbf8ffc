/*
 * Finds every VendorPushPlugin implementation on the classpath through ServiceLoader once, in a
 * lazily created singleton, and exposes the list. An empty result is only logged, since push can
 * still work over the long connection.
 */
package push.facade;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import app.sdk.comm.push.log.PushLog;

import tech.fenmeria.comm.protocol.VendorPushPlugin;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PushPluginLoader {

    public static final String TAG = "LubanComm-PushPlugin";
    /**
     * Volatile makes the double-checked lock in getInstance safe, so no thread sees a partly built
     * loader.
     */
    public static volatile PushPluginLoader instance;
    public final List<VendorPushPlugin> plugins;

    public PushPluginLoader() {
        plugins = new ArrayList<>();
        loadPlugins();
    }


    public static PushPluginLoader getInstance() {
        if (instance == null) {
            synchronized (PushPluginLoader.class) {
                if (instance == null) {
                    instance = new PushPluginLoader();
                }
            }
        }
        return instance;
    }

    private void loadPlugins() {
        // Clearing first means a repeated load never holds duplicates.
        plugins.clear();
        ServiceLoader<VendorPushPlugin> mHostExtLoader =
                ServiceLoader.load(VendorPushPlugin.class);
        Iterator<VendorPushPlugin> iterator = mHostExtLoader.iterator();
        while (iterator.hasNext()) {
            VendorPushPlugin plugin = iterator.next();
            PushLog.info(TAG, String.format("成功加载推送扩展插件：%s", plugin.name()));
            plugins.add(plugin);
        }
        if (plugins.isEmpty()) {
            PushLog.info(TAG, "未观察到有推送拓展插件集成! 只能使用长链接推送能力");
        }
    }

    /**
     * Returns the live mutable list, not a copy.
     */
    public List<VendorPushPlugin> getPlugins() {
        return plugins;
    }
}
