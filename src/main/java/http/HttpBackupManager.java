/*
 * Keeps a list of backup HTTP URIs in SharedPreferences and hands out one at random on each call.
 * The URIs are stored as one comma-joined string under a fixed key and cached in memory after the
 * first read or any write, so repeated lookups skip parsing; clear wipes both the preferences file
 * and the cache. The static store and Random are shared by every caller in the process.
 */
package http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config6.ConfigurationManager;
import app.util.misc.LogHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Random;

public class HttpBackupManager {

    public static final BackupUriStore store = new BackupUriStore(
            ConfigurationManager.getContext(),
            "httpBack",
            "single_backup_uri"
    );
    public static final Random random = new Random();

    public static final String TAG = "HttpBackManager";

    public static void clear() {
        store.clear();
    }

    public static @Nullable String getBackupUri() {
        String[] allUris = store.getUris();

        String uri;
        if (allUris == null || allUris.length < 1) {
            uri = null;
        } else {
            // nextInt(n) yields 0 to n-1, so with three stored URIs each one has an equal chance
            // on every call.
            uri = allUris[random.nextInt(allUris.length)];
            LogHelper.debug(TAG, TAG + " get -> " + uri);
        }

        return uri;
    }

    public static void setBackupUris(String[] backupUris) {
        // Null or empty input leaves the stored list as it is, so an empty answer never erases
        // known URIs.
        if (backupUris == null || backupUris.length < 1) {
            return;
        }
        LogHelper.debug(TAG, TAG + " set -> " + Arrays.toString(backupUris));
        store.saveUris(backupUris);
    }

    public static class BackupUriStore {
        public final SharedPreferences prefs;
        public final String key;
        /**
         * Null means nothing has been loaded yet or the store was cleared; reads and writes of it
         * go through synchronized blocks.
         */
        public volatile String[] cachedUris;

        public BackupUriStore(@NonNull Context context, @NonNull String name, @NonNull String key) {
            this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            this.key = key;
        }

        @SuppressLint("ApplySharedPref")
        public void clear() {
            // commit waits for the write to disk, unlike the apply used in saveUris.
            prefs.edit().clear().commit();
            synchronized (this) {
                this.cachedUris = null;
            }
        }

        public String[] getUris() {
            String[] cachedUris;
            synchronized (this) {
                if (this.cachedUris != null) {
                    //命中缓存
                    return this.cachedUris;
                }
            }

            // Cache miss, so parse from preferences; two threads may both parse here, but they
            // produce the same content and the last write wins.
            String saved = prefs.getString(key, null);
            if (TextUtils.isEmpty(saved)) {
                return null;
            }

            // split drops the trailing empty piece left by saveUris, so "a,b," gives [a, b].
            cachedUris = saved.split(",");
            synchronized (this) {
                this.cachedUris = cachedUris;
            }
            return cachedUris;
        }

        public void saveUris(String[] uris) {
            StringBuilder sb = new StringBuilder();
            for (String uri : uris) {
                // Empty entries are skipped so a blank URI can never be stored and later picked.
                if (!TextUtils.isEmpty(uri)) {
                    sb.append(uri).append(",");
                }
            }

            String to_save = sb.toString();
            if (TextUtils.isEmpty(to_save)) {
                return;
            }

            String hasSaved = prefs.getString(key, "");
            // Content identical to what is stored is not rewritten, and the cache is left as it
            // is.
            if (hasSaved.equals(to_save)) {
                return;
            }

            this.prefs.edit().putString(key, to_save).apply();
            synchronized (this) {
                cachedUris = to_save.split(",");
            }
        }
    }
}
