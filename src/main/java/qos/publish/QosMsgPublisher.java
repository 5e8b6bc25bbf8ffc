/*
 * Filters outgoing QOS messages so that each key is published once while it stays in the dedup
 * filter. A single static filter backed by MmkvAgedStore is shared by every publisher instance.
 * publish builds a key from level, message id and uid, checks it, marks it sent and returns the
 * packet, or returns null for a repeat.
 */
package qos.publish;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.config6.ConfigurationManager;
import app.dedup.SimpleDedupFilter;
import app.log.IkLog;
import expiry.store.MmkvAgedStore;
import qos.message.QosMsgProtocol;
import conn.frame.Packet;

/**
 * QOS消息投递器
 * 在入口处对投递的消息进行去重
 */
public class QosMsgPublisher {

    public static final String TAG = "QosMsgPublish";

    public static final String DEFAULT_CACHE_KEY = "0";

    public final static SimpleDedupFilter<String> dedupeCache;

    static {
        // Runs at class load, so ConfigurationManager must already hold a context and config
        // before this class is first touched.
        Context context = ConfigurationManager.getContext();
        ScheduledExecutorService executor = ConfigurationManager.getConfig().getExecutor();
        dedupeCache = new SimpleDedupFilter<>(
                new MmkvAgedStore(context, executor, DEFAULT_CACHE_KEY)
        );
    }

    /**
     * 清理缓存
     */
    public static synchronized void clearCache() {
        dedupeCache.clear();
    }

    private boolean isNotDuplicate(@NonNull String key) {
        return !isDuplicate(key);
    }

    @NonNull
    private String buildKey(@NonNull QosMsgProtocol item) {
        // The key has the form level-msgId-uid; e.g. level 1, id "a7" and uid 42 give "1-a7-42".
        return item.getLevel() + "-" + item.getMsgId() + "-" + item.getUid();
    }

    /**
     * 是否重复的消息
     *
     * @param key QOS消息的key
     * @return true 代表发现已存在，需要丢弃
     */
    public static synchronized boolean isDuplicate(@NonNull String key) {
        return dedupeCache.contains(key);
    }

    /**
     * 标记消息已被上行
     *
     * @param key QOS消息的key
     */
    public static synchronized void markSent(@NonNull String key) {
        // Each key is added with sessionTtl, read as seconds, as its lifetime in the filter.
        long dedupTimeout = ConfigurationManager.getConfig().sessionTtl;
        dedupeCache.add(key, dedupTimeout, TimeUnit.SECONDS);
    }

    /**
     * 尝试对消息进行上行，内部进行去重
     *
     * @param item 需要上行的消息内容
     * @return 经过去重判断后需要被上行的消息，否则为null
     */
    @Nullable
    public synchronized Packet publish(@NonNull QosMsgProtocol item) {
        String key = buildKey(item);
        // Check, then mark: the first call with a key returns the packet, and later calls with
        // that key return null.
        if (isNotDuplicate(key)) {
            markSent(key);
            IkLog.logDebug(TAG, "发布消息: inner publish id=" + key + ", qos-msg=" + item);
            return item.getMessage();
        }
        IkLog.logVerbose(TAG, "发现重复消息: inner publish id=" + key);
        return null;
    }
}
