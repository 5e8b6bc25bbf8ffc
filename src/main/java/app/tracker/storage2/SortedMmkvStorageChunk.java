package app.tracker.storage2;

import androidx.annotation.RestrictTo;

import com.tencent.mmkv.MMKV;

import f.b.l0;

import java.util.Collections;

import app.device.SnowflakeIds;

/**
 * 有序MMKV StorageChunk
 *
 * @see SnowflakeIds
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SortedMmkvStorageChunk extends MmkvStorageChunk {

    public SortedMmkvStorageChunk(@l0 MMKV mmkv, @l0 String name) {
        super(mmkv, name);
        sortByTime();
    }

    /**
     * Re-sorts only after loading and after merge. addRaw appends new keys without sorting.
     */
    private synchronized void sortByTime() {
        Collections.sort(keys, (s, t1) -> Long.compare(SnowflakeIds.SnowflakeIdParser.getTimestamp(s), SnowflakeIds.SnowflakeIdParser.getTimestamp(t1)));
    }


    @Override
    public synchronized void merge(@l0 StorageChunk source) {
        super.merge(source);
        sortByTime();
    }


}
