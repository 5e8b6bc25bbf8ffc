/*
 * Lazily builds one value from create() under the holder's lock, caching it once non-null.
 */
package app.activity.stack;

public abstract class Lazy<T> {

    public T value;

    public abstract T create();

    public final T get() {
        synchronized (this) {
            if (value == null) value = create();
            return value;
        }
    }

}
