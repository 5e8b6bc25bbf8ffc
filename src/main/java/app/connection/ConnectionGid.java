/*
 * Persists string values per gid and per long number in one SharedPreferences file. Keys join the
 * store prefix, the gid and the number with '-', so gid "abc" and number 7 are stored under
 * "conn_gid-abc-7". The preferences are opened lazily on first access, and clear() wipes the whole
 * file for every gid.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.config6.ConfigurationManager;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class ConnectionGid {
    // The null default makes loadGid return null for any key never saved.
    public static final GidStore store = new GidStore("conn_gid", null);
    public final String gid;

    public ConnectionGid(@NonNull String str) {
        this.gid = str;
    }

    public static void clear() {
        store.clear();
    }

    @NonNull
    public static ConnectionGid create(@NonNull String str) {
        return new ConnectionGid(str);
    }

    @NonNull
    private String buildKey(long j) {
        return this.gid + "-" + j;
    }

    @Nullable
    public String loadGid(long j) {
        String buildKey = buildKey(j);
        return store.getString(buildKey);
    }

    // Reads first and writes only when the value differs, which avoids a synchronous commit on
    // repeat saves.
    public void saveGid(long j, @NonNull String str) {
        String buildKey = buildKey(j);
        if (!str.equals(store.getString(buildKey))) {
            store.putString(buildKey, str);
        }
    }

    public static class GidStore {
        public static final String PREFS_NAME = "Connection_Gid_Store";
        @NonNull
        public final String prefix;
        /**
         * volatile so the double-checked lazy open in ensurePrefs publishes a fully created
         * instance to other threads.
         */
        public volatile SharedPreferences prefs;
        public final String defaultValue;

        public GidStore(@NonNull String str, @Nullable String str2) {
            this.prefix = str;
            this.defaultValue = str2;
        }

        @NonNull
        private String prefixKey(@NonNull String str) {
            return this.prefix + "-" + str;
        }

        // Opens the preferences lazily on first use.
        private void ensurePrefs() {
            if (prefs == null) {
                synchronized (this) {
                    if (this.prefs == null) {
                        this.prefs = ConfigurationManager.getContext().getSharedPreferences(PREFS_NAME, 0);
                    }
                }
            }
        }

        @SuppressLint("ApplySharedPref")
        public void clear() {
            ensurePrefs();
            // commit writes synchronously on the calling thread, so the file is empty when this
            // returns.
            this.prefs.edit().clear().commit();
        }

        @Nullable
        public String getString(@NonNull String str) {
            ensurePrefs();
            return this.prefs.getString(prefixKey(str), this.defaultValue);
        }

        @SuppressLint("ApplySharedPref")
        public void putString(@NonNull String str, @NonNull String str2) {
            ensurePrefs();
            this.prefs.edit().putString(prefixKey(str), str2).commit();
        }
    }
}
