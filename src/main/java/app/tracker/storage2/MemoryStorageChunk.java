/*
 * Keeps log records as JSON strings in a HashMap, keyed by ids from the chunk's keyGen, entirely
 * in process memory. Records enter through addAll, add or addRaw. They leave through slice, which
 * moves a range of entries into a new chunk, or through another chunk's merge, which copies them
 * and then clears this chunk. A chunk built from a given map keeps only entries whose key is a
 * valid snowflake id with this chunk's name as prefix. Every public method except add, get and
 * fork locks this chunk.
 */
package app.tracker.storage2;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.SnowflakeIds;
import app.device.TrackLogger;
import app.tracker.model.LogRecord;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MemoryStorageChunk extends StorageChunk {

    @NonNull
    public Map<String, String> map;

    public MemoryStorageChunk(@NonNull String name) {
        super(name, null);
        map = new HashMap<>();
    }

    @NonNull
    private Map<String, String> filterForName(@NonNull String name, @NonNull final Map<String, String> map) {
        if (map.isEmpty()) {
            return map;
        }
        Map<String, String> result = new HashMap<>();
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(key)) continue;
            if (!SnowflakeIds.SnowflakeIdParser.isValid(key)) continue;
            if (!name.equals(SnowflakeIds.SnowflakeIdParser.getPrefix(key))) continue;
            String value = map.get(key);
            if (value == null) continue;
            result.put(key, value);
        }
        return result;
    }

    @Override
    public synchronized void addAll(@NonNull LogRecord[] recordList) {
        for (LogRecord logRecord : recordList) {
            if (logRecord == null) continue;
            String content = logRecord.toJson();
            // MemoryStorageChunk.addRaw returns true on every call, so this branch only matters
            // for overrides that can fail.
            if (!addRaw(content)) {
                TrackLogger.logError("因存储失败导致一个埋点可能出现丢失: content=" + content);
            }
        }
    }

    @Override
    public synchronized boolean addRaw(@NonNull String content) {
        String key = keyGen.nextId();
        map.put(key, content);
        return true;
    }

    @Override
    public boolean add(@NonNull LogRecord recorded) {
        return addRaw(recorded.toJson());
    }

    @Override
    public synchronized void clear() {
        map = new HashMap<>();
    }

    @Override
    public synchronized int size() {
        return map.size();
    }

    @Override
    @NonNull
    public synchronized List<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    @Override
    @NonNull
    public synchronized ArrayList<String> values() {
        return new ArrayList<>(map.values());
    }

    @Override
    @Nullable
    public synchronized String getJson(@NonNull String key) {
        final String content = map.get(key);
        return content;
    }

    @Override
    @Nullable
    public LogRecord get(@NonNull String key) {
        return LogRecord.fromJson(getJson(key));
    }

    @Override
    public synchronized void merge(@NonNull StorageChunk source) {
        // Entries whose key or value is null are skipped, and a key already present here is
        // overwritten by the source's value.
        for (String key : source.keys()) {
            if (key == null) continue;
            String content = source.getJson(key);
            if (content == null) continue;
            map.put(key, content);
        }
        source.clear();
    }

    @Override
    @NonNull
    public MemoryStorageChunk fork() {
        // Every fork points at the top chunk: when this chunk was itself forked or sliced from a
        // memory chunk, the new one gets that same parent instead of this chunk.
        MemoryStorageChunk realParent = parent instanceof MemoryStorageChunk ? (MemoryStorageChunk) parent : this;
        return new MemoryStorageChunk(new HashMap<>(), name, realParent);
    }

    @Override
    @NonNull
    public synchronized MemoryStorageChunk slice(int fromIndex, int toIndex) {
        // Indices count positions in the HashMap's iteration order, not insertion order. A
        // negative start, an end at or past size(), or a reversed range throws
        // IllegalArgumentException.
        if (fromIndex < 0 || toIndex >= map.size() || fromIndex > toIndex) {
            throw new IllegalArgumentException(String.format("index 范围错误, length=%s, fromIndex=%s, toIndex=%s", map.size(), fromIndex, toIndex));
        }
        // size()-1 >= toIndex >= fromIndex
        Map<String, String> subMap = new HashMap<>();
        Iterator<String> iterator = map.keySet().iterator();
        int i = 0;
        // Example with five keys and slice(1, 3): the first key is skipped and kept, the next
        // three are removed from map, and the loop stops once i reaches 4. A null key is dropped
        // without advancing i.
        while (iterator.hasNext() && i <= toIndex) {
            String key = iterator.next();
            if (key == null) {
                iterator.remove();
                continue;
            }
            if (i < fromIndex) {
                i++;
                continue;
            }
            String value = map.get(key);
            // 空值不加入子集，但仍从map中删除
            if (!TextUtils.isEmpty(value)) {
                subMap.put(key, value);
            }
            iterator.remove();
            i++;
        }
        MemoryStorageChunk realParent = parent instanceof MemoryStorageChunk ? (MemoryStorageChunk) parent : this;
        return new MemoryStorageChunk(subMap, name, realParent);
    }


    public MemoryStorageChunk(@NonNull Map<String, String> map, @NonNull String name, @Nullable MemoryStorageChunk parent) {
        super(name, parent);
        // Goes through filterForName, so entries whose key does not carry this chunk's name are
        // dropped, and an empty input map is kept as the same object.
        this.map = filterForName(name, map);
    }

}
