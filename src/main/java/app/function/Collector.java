package app.function;

/**
 * Supplies a value (a new container, or the next element of a supplied sequence).
 */
public interface Collector<R> {
    R get();
}
