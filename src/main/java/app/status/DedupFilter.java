/*
 * Flags a string as a duplicate when the same hash was accepted less than MIN_INTERVAL_MS ago, by
 * keeping each hash's last accepted time. Hashes come from String.hashCode, so different strings
 * with equal hash codes share one entry. Stale entries are pruned on duplicate hits, at most once
 * per CLEANUP_INTERVAL_MS.
 */
package app.status;

import android.os.SystemClock;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息重复过滤器,过期时间内出现的相同字符串视为重复
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DedupFilter {
    // 清理间隔（10分钟）
    public static long CLEANUP_INTERVAL_MS = 10 * 60 * 1000;
    // 最小间隔,过期时间(30秒)
    public static long MIN_INTERVAL_MS = 30 * 1000;
    // 存储哈希值和对应的最后时间戳
    public final Map<Long, Long> timestamps = new ConcurrentHashMap<>();
    // 使用单调时基做阈值判断，避免受系统时间调整影响
    public long lastCleanupTime = SystemClock.elapsedRealtime();

    /**
     * 清理过期的记录（不传入参数，直接遍历删除）
     */
    private synchronized void cleanup() {
        final long now = SystemClock.elapsedRealtime();
        // 每10分钟清理一次
        if (now - lastCleanupTime < CLEANUP_INTERVAL_MS) {
            return;
        }
        lastCleanupTime = now;
        // 清理超过过期时间的记录
        Set<Long> ks = timestamps.keySet();
        Set<Long> needRemoveKeys = new HashSet<>();
        // Removals are collected first and applied after the scan over the concurrent map's keys.
        for (Long k : ks) {
            Long lastTime = timestamps.get(k);
            if (now - (lastTime == null ? 0 : lastTime) > MIN_INTERVAL_MS) {
                needRemoveKeys.add(k);
            }
        }
        for (Long k : needRemoveKeys) {
            if (k != null) {
                timestamps.remove(k);
            }
        }
    }

    /**
     * 设置消息去重过期时间,单位秒
     */
    public static void setMinIntervalSeconds(long second) {
        // Non-positive values are ignored; the field is static, so a change applies to every
        // DedupFilter. Example: 45 gives 45000 ms.
        if (second > 0) {
            MIN_INTERVAL_MS = second * 1000;
        }
    }

    /**
     * 重复过滤
     * @param str 携带的数据.需要经过哈希
     * @return true重复,false未重复
     */
    public boolean isDuplicate(@NonNull String str) {
        // 在过期时间内重复,表示重复消息
        final long now = SystemClock.elapsedRealtime();
        // 对非空字符串做哈希
        final long hash = str.hashCode();
        Long lastEventTime = timestamps.get(hash);
        // Example with a 30000 ms interval: accepted at 100000, then seen at 120000 gives 20000,
        // which is not above 30000, so it is a duplicate and the stored time stays 100000; seen at
        // 131000 gives 31000, so it is accepted and stored. A duplicate never refreshes the time,
        // so the window runs from the last accepted copy.
        if (now - (lastEventTime == null ? 0 : lastEventTime) > MIN_INTERVAL_MS) {
            // 不在去重时间范围内
            timestamps.put(hash, now);
            return false;
        }
        // Cleanup runs only here, on the duplicate path, and it returns early unless
        // CLEANUP_INTERVAL_MS has passed since its last run.
        cleanup();
        return true;
    }
}
