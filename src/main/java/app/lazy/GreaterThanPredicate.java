/*
 * Holds a fixed Number; test reports whether an operand is strictly above it, compared as doubles
 * through Arithmetic. PredicateDefaults handles composition.
 */
package app.lazy;

import app.function.Predicate;
import app.function.PredicateDefaults;

/**
 * Predicate implementation for <code>greaterThan</code> comparison.
 */
public final class GreaterThanPredicate implements Predicate<Number> {

  public final Number value;

  public GreaterThanPredicate(Number value) {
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
    // With value 10, test(10) is false because the comparison returns 0, and test(10.5) is true.
    return Arithmetic.isGreaterThan(value, o);
  }
}
