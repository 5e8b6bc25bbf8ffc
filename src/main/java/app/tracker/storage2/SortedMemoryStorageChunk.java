/*
 * A memory chunk that also keeps keyOrder, a list of its keys sorted by the timestamp encoded in
 * each snowflake id, so slice cuts by position in time order rather than HashMap order. addRaw
 * appends to both map and keyOrder. merge appends the source's keys and re-sorts. slice removes a
 * range of positions from keyOrder together with their map entries.
 */
package app.tracker.storage2;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.device.SnowflakeIds;
import app.device.TrackLogger;
import app.tracker.model.LogRecord;

/**
 * @see SnowflakeIds
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SortedMemoryStorageChunk extends MemoryStorageChunk {

    @NonNull
    public List<String> keyOrder;


    public SortedMemoryStorageChunk(@NonNull String name) {
        super(name);
        // key: 根据雪花id的规则，是有序的
        keyOrder = new LinkedList<>(map.keySet());
        sortByTime(keyOrder);
    }

    private synchronized void sortByTime(@NonNull List<String> keys) {
        // Collections.sort is stable, so keys with equal timestamps keep their relative order.
        Collections.sort(keys, (s, t1) -> Long.compare(SnowflakeIds.SnowflakeIdParser.getTimestamp(s), SnowflakeIds.SnowflakeIdParser.getTimestamp(t1)));
    }

    @Override
    public synchronized void addAll(@NonNull LogRecord[] recordList) {
        for (LogRecord logRecord : recordList) {
            if (logRecord == null) continue;
            String content = logRecord.toJson();
            if (!addRaw(content)) {
                TrackLogger.logError("因存储失败导致一个埋点可能出现丢失: content=" + content);
            }
        }
    }

    @Override
    public synchronized boolean addRaw(@NonNull String content) {
        String key = keyGen.nextId();
        map.put(key, content);
        // New keys are appended without re-sorting.
        keyOrder.add(key);
        return true;
    }

    @Override
    public boolean add(@NonNull LogRecord recorded) {
        return addRaw(recorded.toJson());
    }

    @Override
    public synchronized void clear() {
        super.clear();
        this.keyOrder = new ArrayList<>();
    }

    @Override
    public synchronized void merge(@NonNull StorageChunk source) {
        for (String key : source.keys()) {
            if (key == null) continue;
            String content = source.getJson(key);
            if (content == null) continue;
            map.put(key, content);
            // A key already present is overwritten in map but appended again to keyOrder.
            keyOrder.add(key);
        }
        source.clear();
        sortByTime(keyOrder);
    }

    @Override
    @NonNull
    public synchronized MemoryStorageChunk slice(int fromIndex, int toIndex) {
        // Because && binds tighter than ||, toIndex is rejected only when it reaches both
        // map.size() and keyOrder.size().
        if (fromIndex < 0 || toIndex >= map.size() && toIndex >= keyOrder.size() || fromIndex > toIndex) {
            throw new IllegalArgumentException(String.format("index 范围错误, length=%s, fromIndex=%s, toIndex=%s", map.size(), fromIndex, toIndex));
        }
        // size()-1 >= toIndex >= fromIndex;
        Map<String, String> slicedMap = new HashMap<>();
        List<String> slicedKeyOrder = new LinkedList<>();
        // 从队列尾部开始截取，为保证fromIndex，toIndex不受截取顺序干扰
        for (int i = toIndex; i >= fromIndex; i--) {
            String key = keyOrder.remove(i);
            String content = map.remove(key);
            slicedKeyOrder.add(key);
            slicedMap.put(key, content);
        }
        MemoryStorageChunk realParent = parent instanceof MemoryStorageChunk ? (MemoryStorageChunk) parent : this;
        // The new chunk's map is passed through filterForName, while the given keyOrder is stored
        // unchanged.
        return new SortedMemoryStorageChunk(slicedMap, name, realParent, slicedKeyOrder);
    }

    public SortedMemoryStorageChunk(@NonNull Map<String, String> map, @NonNull String name, @Nullable MemoryStorageChunk parent, @NonNull List<String> keyOrder) {
        super(map, name, parent);
        this.keyOrder = keyOrder;
    }

}
