/*
 * Stores log records as JSON strings in an MMKV file, keyed by snowflake ids, and tracks which of
 * the file's keys belong to this chunk in the keys list. Values live only in MMKV, while the list
 * drives size, keys(), values(), clear and slice, so chunks of different names, or slices of one
 * name, can share one file. The first constructor rebuilds the list from the file; slice and fork
 * build chunks from a given list that share the same MMKV. merge either moves only keys between
 * chunks on the same file or copies values across files.
 */
package app.tracker.storage2;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.device.SnowflakeIds;
import app.device.TrackLogger;
import app.tracker.model.LogRecord;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MmkvStorageChunk extends StorageChunk {

    @NonNull
    public final MMKV mmkv;
    @NonNull
    public List<String> keys;

    public MmkvStorageChunk(@NonNull MMKV mmkv, @NonNull String name) {
        super(name, null);
        this.mmkv = mmkv;
        this.keys = loadKeys();
    }

    @NonNull
    private LinkedList<String> loadKeys() {
        LinkedList<String> keys = new LinkedList<>();
        // allKeys may return null, and the chunk then starts empty.
        String[] all = mmkv.allKeys();
        if (all == null) return keys;
        for (String key : all) {
            if (TextUtils.isEmpty(key)) continue;
            if (!SnowflakeIds.SnowflakeIdParser.isValid(key)) continue;
            String prefix = SnowflakeIds.SnowflakeIdParser.getPrefix(key);
            if (name.equals(prefix)) keys.add(key);
        }
        return keys;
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
        // The key joins keys only when mmkv.encode returns true. Otherwise nothing is recorded and
        // false is returned.
        if (!mmkv.encode(key, content)) {
            return false;
        }
        keys.add(key);
        return true;
    }

    @Override
    public synchronized boolean add(@NonNull LogRecord recorded) {
        return addRaw(recorded.toJson());
    }

    @Override
    public synchronized void clear() {
        // Removes from the file only the values whose keys this chunk tracks, so other chunks
        // sharing the MMKV keep their entries.
        String[] keyArray = new String[keys.size()];
        keys.toArray(keyArray);
        mmkv.removeValuesForKeys(keyArray);
        keys = new LinkedList<>();
    }

    @Override
    public synchronized int size() {
        return keys.size();
    }

    @Override
    @NonNull
    public synchronized List<String> keys() {
        return new ArrayList<>(keys);
    }

    @Override
    @NonNull
    public synchronized ArrayList<String> values() {
        ArrayList<String> valueList = new ArrayList<>();
        // Keys whose value is no longer in the file are skipped, so the result can be shorter than
        // size().
        for (String key : keys) {
            if (key == null) continue;
            String content = mmkv.decodeString(key, null);
            if (content == null) continue;
            valueList.add(content);
        }
        return valueList;
    }

    @Override
    @Nullable
    public String getJson(@NonNull String key) {
        // Reads straight from the file without locking this chunk and without checking that the
        // key is tracked here.
        final String content = mmkv.getString(key, null);
        return content;
    }

    @Override
    @Nullable
    public LogRecord get(@NonNull String key) {
        return LogRecord.fromJson(getJson(key));
    }

    @Override
    public synchronized void merge(@NonNull StorageChunk source) {
        Set<String> keySet = new HashSet<>(keys);
        // Holding the source's monitor (unwrap returns the chunk itself unless overridden) makes
        // the source's synchronized methods on other threads wait until the transfer ends.
        synchronized (source.unwrap()) {
            // 同一个mmap文件时只需转移key
            if (source instanceof MmkvStorageChunk && ((MmkvStorageChunk) source).getMmapId().equals(getMmapId())) {
                for (String key : ((MmkvStorageChunk) source).keys) {
                    if (key == null) continue;
                    if (keySet.contains(key)) continue;
                    keys.add(key);
                }
                ((MmkvStorageChunk) source).keys = new LinkedList<>();
                return;
            }
            // Across files, each value is rewritten into this file, and source.clear() then
            // removes it from the source.
            for (String key : source.keys()) {
                if (key == null) continue;
                String content = source.getJson(key);
                if (content == null) continue;
                mmkv.putString(key, content);
                // 如果原本就存在，不新增keys
                if (!keySet.contains(key)) keys.add(key);
            }
            source.clear();
        }
    }

    @NonNull
    public String getMmapId() {
        return mmkv.mmapID();
    }


    @Override
    @NonNull
    public MmkvStorageChunk fork() {
        // A fork shares this MMKV, starts with no keys, and takes the top chunk as its parent.
        MmkvStorageChunk realParent = parent instanceof MmkvStorageChunk ? (MmkvStorageChunk) parent : this;
        return new MmkvStorageChunk(mmkv, name, new LinkedList<>(), realParent);
    }

    @Override
    @NonNull
    public synchronized MmkvStorageChunk slice(int fromIndex, int toIndex) {
        // Out-of-range indices are only logged here. keys.remove then throws
        // IndexOutOfBoundsException for a position outside the list, and a reversed range yields
        // an empty chunk.
        if (fromIndex < 0 || toIndex >= keys.size() || fromIndex > toIndex) {
            TrackLogger.info(String.format("StorageChunk: index 范围错误, length=%s, fromIndex=%s, toIndex=%s", keys.size(), fromIndex, toIndex));
        }
        // 从队列尾部开始截取，为保证fromIndex，toIndex不受截取顺序干扰
        LinkedList<String> subKeys = new LinkedList<>();
        for (int i = toIndex; i >= fromIndex; i--) {
            // Example with keys [a, b, c, d] and slice(1, 2): c and then b are removed, so the
            // slice holds [c, b] in reverse order and this chunk keeps [a, d]. The values stay in
            // the shared file.
            String key = keys.remove(i);
            if (key == null) continue;
            subKeys.add(key);
        }
        MmkvStorageChunk realParent = parent instanceof MmkvStorageChunk ? (MmkvStorageChunk) parent : this;
        return new MmkvStorageChunk(mmkv, name, subKeys, realParent);
    }

    /**
     * Uses the given list as is, without copying it or filtering it by name.
     */
    public MmkvStorageChunk(@NonNull MMKV mmkv, @NonNull String name, @NonNull List<String> keys, @Nullable MmkvStorageChunk parent) {
        super(name, parent);
        this.mmkv = mmkv;
        this.keys = keys;
    }

}
