/*
 * An MMKV chunk whose key list is sorted by snowflake timestamp after loading from the file and
 * after each merge. Keys added later through addRaw are appended without sorting.
 */
package app.tracker.storage2;

import androidx.annotation.RestrictTo;

import com.tencent.mmkv.MMKV;

import androidx.annotation.NonNull;

import java.util.Collections;

import app.device.SnowflakeIds;

/**
 * 有序MMKV StorageChunk
 *
 * @see SnowflakeIds
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SortedMmkvStorageChunk extends MmkvStorageChunk {

    public SortedMmkvStorageChunk(@NonNull MMKV mmkv, @NonNull String name) {
        super(mmkv, name);
        sortByTime();
    }

    private synchronized void sortByTime() {
        Collections.sort(keys, (s, t1) -> Long.compare(SnowflakeIds.SnowflakeIdParser.getTimestamp(s), SnowflakeIds.SnowflakeIdParser.getTimestamp(t1)));
    }


    @Override
    public synchronized void merge(@NonNull StorageChunk source) {
        super.merge(source);
        // The parent merge appends the source's keys at the end, so the whole list is sorted
        // again.
        sortByTime();
    }


}
