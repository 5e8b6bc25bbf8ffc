/*
 * The key-to-string backing store that the value cache reads and writes.
 */
package app.cache;

public interface Storage {
    boolean put(String key, String value);
    String get(String key);
    boolean contains(String key);
    boolean remove(String key);
    long count();
    boolean isEmpty();
}
