/*
 * Persists keys with an expiry in an MMKV file per namespace and process, so entries survive
 * restarts; each value is the text "writeMillis:seconds". Every public method first calls
 * ensureOpen, which opens the file lazily. The first open submits a scan on the executor that
 * deletes expired or unreadable entries and reschedules removal for the rest. While the process
 * runs, each add schedules its own removal, counted in seconds.
 */
package expiry.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.device.MmkvInitializer;
import app.device.ProcessUtils;

public class MmkvAgedStore implements ExpiringStore<String> {
    public static final String AGED_STORE_NAME = "lb-comm-aged-store";

    /**
     * The process name is looked up once and shared by all instances; it makes the file ID differ
     * per process.
     */
    public static String processSuffix;

    public final String                    namespace;
    @NonNull
    public final Context                   appContext;
    @NonNull
    public final ScheduledExecutorService  executor;
    public volatile MMKV                   mmkv;

    public MmkvAgedStore(@NonNull Context context, @NonNull ScheduledExecutorService executor, @NonNull String namespace) {
        // Holds the application context when one is available, so a caller's shorter-lived context
        // is not retained.
        final Context temp = context.getApplicationContext();
        appContext = (temp != null) ? temp : context;
        this.executor = executor;
        this.namespace = namespace;
    }

    @WorkerThread
    private void purgeExpired(@NonNull MMKV mmkv) {
        final String[] allKeys = mmkv.allKeys();
        if (allKeys != null && allKeys.length > 0) {
            final long now = System.currentTimeMillis();
            for (String key : allKeys) {
                if (key != null) {
                    final String storedValue = mmkv.decodeString(key);
                    // Empty values are deleted outright, as are values that do not parse.
                    if (TextUtils.isEmpty(storedValue)) {
                        mmkv.removeValueForKey(key);
                        continue;
                    }

                    final Entry entry = Entry.fromStored(key, storedValue);
                    if (entry == null) {
                        mmkv.removeValueForKey(key);
                    } else {
                        // The stored duration is in seconds and the timestamp in milliseconds.
                        // Example: timestamp T, duration 60 and now T+45000 give an expiry of
                        // T+60000 and a removal in (15000+999)/1000 = 15 s; with 15001 ms left it
                        // would be 16 s.
                        final long expiryStamp = Entry.getTimestamp(entry) + (Entry.getDuration(entry) * 1000);
                        // A timestamp in the future, as when the wall clock moved back, restarts
                        // the full duration instead of giving a negative remainder.
                        if (now < Entry.getTimestamp(entry)) {
                            scheduleRemoval(key, Entry.getDuration(entry));
                        } else if (now < expiryStamp) {
                            // remaining milliseconds, rounded up to whole seconds
                            scheduleRemoval(key, (expiryStamp - now + 999) / 1000);
                        } else {
                            // Already past its expiry, so it is removed at once.
                            remove(key);
                        }
                    }
                }
            }
        }
    }

    /**
     * The duration is always in seconds here.
     */
    private void scheduleRemoval(@NonNull final String key, long duration) {
        executor.schedule(() -> remove(key), duration, TimeUnit.SECONDS);
    }

    @Override
    public boolean contains(@NonNull String key) {
        ensureOpen();
        return (mmkv != null) && mmkv.contains(key);
    }

    @Override
    public void clear() {
        ensureOpen();
        if (mmkv != null) {
            mmkv.clearAll();
        }
    }

    @SuppressLint("RestrictedApi")
    public void ensureOpen() {
        if (this.mmkv != null) return;

        boolean initialized = false;
        MMKV storeToScan = null;
        synchronized (this) {
            if (this.mmkv == null) {
                if (processSuffix == null) {
                    processSuffix = ProcessUtils.getCurrentProcessName(appContext);
                }
                MmkvInitializer.initialize(appContext);
                // The ID joins the fixed store name, the namespace and the process name; namespace
                // "a" in process "p" gives "lb-comm-aged-store-a-p".
                storeToScan = this.mmkv = MMKV.mmkvWithID(AGED_STORE_NAME + "-" + namespace + "-" + processSuffix, 1);
                initialized = true;
            }
        }

        if (initialized) {
            final MMKV storeRef = storeToScan;
            executor.submit(() -> purgeExpired(storeRef));
        }
    }

    @Override
    public void add(@NonNull String key, long timeSpan, @NonNull TimeUnit unit) {
        ensureOpen();
        if (mmkv != null) {
            final Entry entry = new Entry(key, timeSpan, unit);
            // Stores "now:seconds" under the key, overwriting any earlier entry; encode also sets
            // the entry's timestamp. Example: add("k", 2, MINUTES) stores "T:120" and schedules
            // removal after 120 s.
            mmkv.encode(Entry.getKey(entry), Entry.encode(entry));
            scheduleRemoval(Entry.getKey(entry), unit.toSeconds(Entry.getDuration(entry)));
        }
    }

    @Override
    public void remove(@NonNull String key) {
        ensureOpen();
        if (mmkv != null) {
            // Removal goes by key alone, so a timer from an earlier add of the same key also
            // removes a later entry. A missing key is a no-op.
            if (mmkv.contains(key)) {
                mmkv.removeValueForKey(key);
            }
        }
    }

    /**
     * In-memory form of one stored value. durationSeconds holds the raw span in unit, which is
     * seconds only for entries read back by parse.
     */
    public static class Entry {
        public final String   key;
        public final long     durationSeconds;
        public final TimeUnit unit;
        public       long     timestamp;

        public Entry(@NonNull String key, long timeSpanSeconds, @NonNull TimeUnit timeUnit) {
            this.key = key;
            this.durationSeconds = timeSpanSeconds;
            this.unit = timeUnit;
        }

        @NonNull
        private String serialize() {
            // Sets timestamp as a side effect, so the written text and the entry agree.
            timestamp = System.currentTimeMillis();
            final long durationSeconds = unit.toSeconds(this.durationSeconds);
            return timestamp + ":" + durationSeconds;
        }

        @Nullable
        public static Entry parse(@NonNull String key, @NonNull String content) {
            // Anything other than exactly two colon-separated parts, or a non-numeric part, gives
            // null.
            final String[] split = content.split(":");
            if (split.length != 2) return null;

            try {
                final long timestamp = Long.parseLong(split[0]);
                final long duration  = Long.parseLong(split[1]);
                // Parsed entries always use seconds.
                final Entry entry    = new Entry(key, duration, TimeUnit.SECONDS);
                entry.timestamp = timestamp;
                return entry;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public static Entry fromStored(String key, String value) {
            return parse(key, value);
        }

        public static String encode(Entry e) {
            return e.serialize();
        }

        public static long getTimestamp(Entry e) {
            return e.timestamp;
        }

        public static long getDuration(Entry e) {
            return e.durationSeconds;
        }

        public static String getKey(Entry e) {
            return e.key;
        }
    }
}
