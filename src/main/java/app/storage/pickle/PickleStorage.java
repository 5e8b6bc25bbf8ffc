package app.storage.pickle;

import java.io.File;

import app.user.AppContext;

/**
 * Values kept as files under the app's own storage: written to the primary cache (files dir),
 * read from it first and then from the secondary one (cache dir).
 */
public final class PickleStorage {

    public static File getPrimaryDir() {
        return AppContext.getContext().getFilesDir();
    }

    public static File getSecondaryDir() {
        return AppContext.getContext().getCacheDir();
    }

    public static Object get(String key, Class<?> type) {
        Object value = PickleCaches.getPrimaryCache().get(key, type);
        return value != null ? value : PickleCaches.getSecondaryCache().get(key, type);
    }

    public static void put(String key, Object value) {
        PickleCaches.getPrimaryCache().put(key, value);
    }

    public static void clear(String key) {
        PickleCaches.getPrimaryCache().remove(key);
        PickleCaches.getSecondaryCache().remove(key);
    }
}
