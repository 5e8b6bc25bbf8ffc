package app.function;

/**
 * A Function whose result has the type of its operand.
 */
public interface UnaryOperator<T> extends Function<T, T> {
}
