/*
 * Adapts PickleStorage's static get, put and clear to the KeyValueStore interface, each call
 * delegating with its arguments unchanged.
 */
package app.storage.pickle;

public class PickleStore implements KeyValueStore {

    @Override
    public Object get(String key, Class<?> type) {
        return PickleStorage.get(key, type);
    }

    @Override
    public void put(String key, Object value) {
        PickleStorage.put(key, value);
    }

    @Override
    public void clear(String key) {
        PickleStorage.clear(key);
    }
}
