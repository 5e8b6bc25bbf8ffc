package app.lazy;

import app.function.Predicate;
import app.function.PredicateDefaults;

/**
 * Tests a Number against the stored value; and, or and negate build composite predicates through
 * PredicateDefaults.
 */
public final class NumberPredicate implements Predicate {
    public final Number value;

    public NumberPredicate(final Number value) {
        this.value = value;
    }

    @Override
    public final Predicate and(final Predicate other) {
        return PredicateDefaults.and(this, other);
    }

    @Override
    public final Predicate or(final Predicate other) {
        return PredicateDefaults.or(this, other);
    }

    @Override
    public final Predicate negate() {
        return PredicateDefaults.negate(this);
    }

    /**
     * Passes the stored value first, so the check asks whether value is at most the tested number;
     * non-Number input throws ClassCastException.
     */
    @Override
    public final boolean test(final Object object) {
        final Number number = (Number) object;
        return Arithmetic.isLessOrEqual(value, number);
    }
}
