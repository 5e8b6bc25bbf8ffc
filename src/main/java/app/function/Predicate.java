package app.function;

/**
 * A test on one value; and, or and negate compose through PredicateDefaults.
 */
public interface Predicate<T> {
    boolean test(T value);

    default Predicate<T> and(Predicate<? super T> other) {
        return PredicateDefaults.and(this, other);
    }

    default Predicate<T> or(Predicate<? super T> other) {
        return PredicateDefaults.or(this, other);
    }

    default Predicate<T> negate() {
        return PredicateDefaults.negate(this);
    }
}
