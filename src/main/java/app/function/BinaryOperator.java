package app.function;

/**
 * Combines two values of one type into a third.
 */
public interface BinaryOperator<T> {
    T apply(T left, T right);
}
