/*
 * Builds the combined predicates behind Predicate's default methods. Each one rejects null inputs
 * when it is built, not when it is tested.
 */
package app.function;

/**
 * The composite predicates behind Predicate.and, or and negate.
 */
public final class PredicateDefaults {
    private PredicateDefaults() {
    }

    public static <T> Predicate<T> and(final Predicate<? super T> first, final Predicate<? super T> second) {
        Check.requireNonNull(first);
        Check.requireNonNull(second);
        // This short-circuits: when first returns false, second is never called for that value.
        return value -> first.test(value) && second.test(value);
    }

    public static <T> Predicate<T> or(final Predicate<? super T> first, final Predicate<? super T> second) {
        Check.requireNonNull(first);
        Check.requireNonNull(second);
        // This short-circuits: second is tested only when first returns false.
        return value -> first.test(value) || second.test(value);
    }

    public static <T> Predicate<T> negate(final Predicate<? super T> predicate) {
        Check.requireNonNull(predicate);
        return value -> !predicate.test(value);
    }
}
