/*
 * Keeps at most one ConnChannel per type string, keyed by the channel's getType, and reports
 * additions and removals to registered listeners. Register, unregister and clearAll are
 * synchronized and start listener notification while holding the lock, while getComponent and
 * snapshot read without it. Notification hands the listener set to CommonUtils.forEachItem
 * together with an Added, Removed or Cleared consumer, whose accept calls the matching static
 * notify method here.
 */
package app.cache.registry;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import sdk.net.link.core.impl.channel.ConnChannel;
import app.util.misc.CommonUtils;

/**
 * 组件注册表。
 *
 * <p>维护已注册的 ConnChannel 组件，并通知监听器。</p>
 *
 * <p>线程安全：使用 ConcurrentHashMap 和 CopyOnWriteArraySet。</p>
 */
public class ComponentRegistry {

    /**
     * ConcurrentHashMap rejects null keys and values, so a channel whose getType returns null
     * makes register throw NullPointerException.
     */
    public final ConcurrentHashMap<String, ConnChannel> components =
            new ConcurrentHashMap<>();

    public final CopyOnWriteArraySet<RegistryListener> listeners =
            new CopyOnWriteArraySet<>();

    public static void notifyAdded(ConnChannel ch, RegistryListener listener) {
        listener.onAdded(ch);
    }

    public static void notifyRemoved(ConnChannel ch, RegistryListener listener) {
        listener.onRemoved(ch);
    }

    /**
     * 清空时对每个组件按移除通知。
     */
    public static void notifyCleared(ConnChannel ch, RegistryListener listener) {
        // A cleared channel is reported through onRemoved, just as an unregistered one is.
        listener.onRemoved(ch);
    }

    /**
     * 注册组件。若同类型组件已存在则替换。
     *
     * @param ch 连接通道实例
     * @return 被替换的旧组件，若无旧组件返回 null
     */
    @CheckResult
    @Nullable
    public synchronized ConnChannel register(@NonNull ConnChannel ch) {
        // Put returns the channel previously stored under that type, or null. Listeners get
        // onAdded even when this replaces a channel, and the replaced channel gets no onRemoved.
        ConnChannel prev = components.put(ch.getType(), ch);
        CommonUtils.forEachItem(listeners, new AddedConsumer(ch));
        return prev;
    }

    // === 3. 组件操作 ===

    /**
     * 注销组件。
     *
     * @param type 组件类型
     * @return 被注销的组件，若不存在返回 null
     */
    @Nullable
    public synchronized ConnChannel unregister(@NonNull String type) {
        ConnChannel removed = components.remove(type);
        // An unknown type returns null and notifies no listener.
        if (removed != null) {
            CommonUtils.forEachItem(listeners, new RemovedConsumer(removed));
        }
        return removed;
    }

    /**
     * 获取指定类型的组件。
     *
     * @param type 组件类型
     * @return 组件实例，若不存在返回 null
     */
    @Nullable
    public ConnChannel getComponent(@NonNull String type) {
        return components.get(type);
    }

    @NonNull
    public Map<String, ConnChannel> snapshot() {
        // The copy is a map that later registry changes do not alter and that callers may change
        // without affecting the registry.
        return new HashMap<>(components);
    }

    @NonNull
    public Map<String, ConnChannel> getActiveComponents() {
        Map<String, ConnChannel> all = snapshot();
        Map<String, ConnChannel> result = new HashMap<>();
        // The loop works on the snapshot, so concurrent changes cannot disturb it. For example,
        // with "a" active and "b" inactive, only "a" ends up in the result.
        for (String type : all.keySet()) {
            ConnChannel ch = all.get(type);
            if (ch != null && ch.isActive()) {
                result.put(type, ch);
            }
        }
        return result;
    }

    /**
     * 清空所有组件。
     */
    @CheckResult
    @NonNull
    public synchronized Map<String, ConnChannel> clearAll() {
        // The snapshot is taken before clearing so the removed channels can still be reported and
        // returned.
        Map<String, ConnChannel> removed = snapshot();
        components.clear();
        for (ConnChannel ch : removed.values()) {
            // Each removed channel starts a separate pass over the listeners, so clearing three
            // channels gives each listener three onRemoved calls.
            CommonUtils.forEachItem(listeners, new ClearedConsumer(ch));
        }
        return removed;
    }

    // === 4. 监听器管理 ===

    public void addListener(@NonNull RegistryListener listener) {
        // Adding the same listener twice leaves one entry, so it is notified once per event.
        listeners.add(listener);
    }

    public void removeListener(@NonNull RegistryListener listener) {
        listeners.remove(listener);
    }

    /**
     * 注册表变更监听器。
     */
    public interface RegistryListener {
        void onAdded(@NonNull ConnChannel ch);
        void onRemoved(@NonNull ConnChannel ch);
    }
}
