/*
 * Stores two QoS values as longs in one SharedPreferences file: a cache timeout defaulting to 600
 * and an ack interval defaulting to 5. The static setters ignore values of zero or below and
 * values equal to the current one, so only real changes reach disk. Reads do no range check, so
 * any stored long is returned as is.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.config6.ConfigurationManager;

public class QosTimeouts {
    public static final CacheTimeoutStore cacheTimeoutStore = new CacheTimeoutStore(ConfigurationManager.getContext(), 600);
    public static final AckIntervalStore ackIntervalStore = new AckIntervalStore(ConfigurationManager.getContext(), 5);

    public static long getCacheTimeout() {
        return cacheTimeoutStore.getValue();
    }

    public static long getAckInterval() {
        return ackIntervalStore.getValue();
    }

    public static void setCacheTimeout(long j) {
        if (j > 0 && cacheTimeoutStore.getValue() != j) {
            cacheTimeoutStore.setValue(j);
        }
    }

    public static void setAckInterval(long j) {
        if (j > 0 && ackIntervalStore.getValue() != j) {
            ackIntervalStore.setValue(j);
        }
    }

    // Both stores share one preferences file, so this clears both values.
    public static void clear() {
        cacheTimeoutStore.clear();
    }

    public static class CacheTimeoutStore {
        public static final String KEY = "cache_timeout";
        public static final String PREFS_NAME = "Qos_Msg_Timeout_Store";
        /**
         * The key is fixed, so a file holds one cache timeout; the int default is widened to long
         * on reads.
         */
        public final String key = KEY;
        public final int defaultValue;
        public final SharedPreferences prefs;

        public CacheTimeoutStore(@NonNull Context context, int i) {
            this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
            this.defaultValue = i;
        }

        @SuppressLint("ApplySharedPref")
        public void clear() {
            this.prefs.edit().clear().commit();
        }

        public long getValue() {
            // Returns the default only while the key is absent, including after clear.
            return this.prefs.getLong(this.key, this.defaultValue);
        }

        public void setValue(long j) {
            // apply queues the disk write, while clear uses commit and finishes before returning.
            this.prefs.edit().putLong(this.key, j).apply();
        }
    }

    public static class AckIntervalStore {
        public static final String KEY = "qos_ack_interval";
        public static final String PREFS_NAME = "Qos_Msg_Timeout_Store";
        public final String key = KEY;
        public final int defaultValue;
        public final SharedPreferences prefs;

        public AckIntervalStore(@NonNull Context context, int i) {
            this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
            this.defaultValue = i;
        }

        @SuppressLint("ApplySharedPref")
        public void clear() {
            this.prefs.edit().clear().commit();
        }

        public long getValue() {
            // Uses the same file as CacheTimeoutStore but a different key, so the two values never
            // overwrite each other.
            return this.prefs.getLong(this.key, (long) this.defaultValue);
        }

        public void setValue(long j) {
            this.prefs.edit().putLong(this.key, j).apply();
        }
    }
}
