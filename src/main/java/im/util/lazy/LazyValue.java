/*
 * Creates the value on the first getValue call and caches it, using double-checked locking on the
 * instance.
 */
package im.util.lazy;

/**
 * 负责在第一次使用时 create 对象，并缓存该对象
 */
public abstract class LazyValue<T> {

    public volatile T value;

    public final T getValue() {
        if (this.value == null) {
            synchronized (this) {
                // Checked again under the lock so that threads which were waiting reuse the stored
                // value instead of creating another; a null from create is not cached, so create
                // runs again on the next call.
                if (this.value == null) {
                    this.value = this.create();
                }
            }
        }
        return this.value;
    }

    public abstract T create();
}
