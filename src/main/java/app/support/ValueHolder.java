package app.support;

/**
 * A mutable box for one value, e.g. a running total filled in from a lambda.
 */
public class ValueHolder<T> {
    private T value;

    private ValueHolder(T value) {
        this.value = value;
    }

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<>(value);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
