/*
 * Holds a fixed Number; test reports whether an operand is at least that value, compared as
 * doubles through Arithmetic. PredicateDefaults handles composition.
 */
package app.lazy;

import app.function.Predicate;
import app.function.PredicateDefaults;

/**
 * Predicate implementation for <code>greaterOrEqualTo</code> comparison.
 */
public final class GreaterOrEqualPredicate implements Predicate<Number> {

  public final Number value;

  public GreaterOrEqualPredicate(Number value) {
    this.value = value;
  }

  @Override
  public Predicate or(Predicate other) {
    return PredicateDefaults.or(this, other);
  }

  @Override
  public Predicate and(Predicate other) {
    return PredicateDefaults.and(this, other);
  }

  @Override
  public Predicate negate() {
    return PredicateDefaults.negate(this);
  }

  @Override
  public final boolean test(Number o) {
    // With value 10, test(10) gives Double.compare(10.0, 10.0) = 0, which is true; test(9) is
    // false.
    return Arithmetic.isGreaterOrEqual(value, o);
  }
}
