/*
 * Finds every AHChannelFactory registered through Java's ServiceLoader, wraps each in a
 * SessionFactory keyed by its getType() string, and keeps the result in a static map. getFactories
 * fills that map on first use, checking it once before and once inside a lock on the class.
 * getFactory and getTypes both read through it.
 */
package app.channel2;

import androidx.annotation.RestrictTo;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import conn.frame.Packet;
import app.log.IkLog;

import tech.fenmeria.comm.conn.channel.factory.AHChannelFactory;

/**
 * 链接工厂加载器
 * <p>
 * 该类用来加载本模块中所有可用的 {@link SessionFactory}
 * 使用了延迟加载，首次使用时全部加载，然后缓存起来。
 *
 * @see ServiceLoader
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ChannelFactoryLoader {

    public static final String LOG_TAG = "InKeChannelFactoryLoader";

    /**
     * 缓存 {@link SessionFactory}。
     * 需注意这里并不是线程安全的。
     */
    public static Map<String, SessionFactory> channelFactories;

    /**
     * 获取支持的所有链接工厂类
     *
     * @return key 是链接的标志, value 是链接工厂类
     */
    @NonNull
    public static Map<String, SessionFactory> loadFactories() {
        final Map<String, SessionFactory> factories = new HashMap<>();
        // Each pass takes the next provider from ServiceLoader. A null entry is skipped and the
        // loop continues.
        for (AHChannelFactory<Packet> channelFactory : ServiceLoader.load(AHChannelFactory.class)) {
            if (channelFactory == null) {
                continue;
            }
            IkLog.logInfo(LOG_TAG, String.format("load %s channel factory", channelFactory.getType()));
            // put overwrites, so when two providers report the same type, the one iterated last is
            // kept.
            factories.put(channelFactory.getType(), new SessionFactory(channelFactory));
        }
        return factories;
    }

    /**
     * 获取现有的链接类型
     *
     * @return key 是链接的标志, value 是链接工厂类
     */
    @CheckResult
    @NonNull
    public static Map<String, SessionFactory> getFactories() {
        Map<String, SessionFactory> channelFactories = ChannelFactoryLoader.channelFactories;
        // This is the lock-free fast path. A null or empty field falls through to loading.
        if (channelFactories != null && !channelFactories.isEmpty()) {
            return channelFactories;
        }
        synchronized (ChannelFactoryLoader.class) {
            // The field is read again inside the lock, so a thread that waited here reuses the map
            // another thread just stored instead of loading a second time.
            channelFactories = ChannelFactoryLoader.channelFactories;
            if (channelFactories != null && !channelFactories.isEmpty()) {
                return channelFactories;
            }
            Map<String, SessionFactory> factories = loadFactories();
            // Only a non-empty result is wrapped read-only and stored. An empty one is returned as
            // a plain HashMap and not cached, so the next call scans ServiceLoader again.
            if (!factories.isEmpty()) {
                factories = Collections.unmodifiableMap(factories);
                ChannelFactoryLoader.channelFactories = factories;
            }
            return factories;
        }
    }

    /**
     * 根据类型获取链接工厂
     *
     * @param type 支持的链接类型
     * @return 对应的 session 的工厂
     */
    @CheckResult
    @Nullable
    public static SessionFactory getFactory(@NonNull String type) {
        final Map<String, SessionFactory> factories = channelFactories;
        if (factories != null && !factories.isEmpty()) {
            return factories.get(type);
        }
        return getFactories().get(type);
    }

    /**
     * 获取支持的所有链接类型名称
     *
     * @return 所有支持的链接类型
     */
    @NonNull
    public static Set<String> getTypes() {
        // When factories were found, this set is a view of the unmodifiable cached map and rejects
        // changes.
        return getFactories().keySet();
    }
}
