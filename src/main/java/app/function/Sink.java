package app.function;

/**
 * Takes each value it is given.
 */
public interface Sink<T> {
    void accept(T value);
}
