/*
 * Minimal key-value contract: typed read by key, write, and removal of a single key.
 */
package app.storage.pickle;

public interface KeyValueStore {

    Object get(String key, Class<?> type);

    void put(String key, Object value);

    void clear(String key);
}
