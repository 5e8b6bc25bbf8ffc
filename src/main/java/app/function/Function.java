package app.function;

/**
 * Maps one value to another.
 */
public interface Function<T, R> {
    R apply(T value);
}
