/*
 * Holds a fixed Number; test reports whether an operand equals it under Arithmetic.isEqual, which
 * compares double values. Composition with or, and and negate is done by PredicateDefaults.
 */
package app.lazy;

import app.function.Predicate;
import app.function.PredicateDefaults;

/**
 * Predicate implementation for <code>equalTo</code> comparison.
 */
public final class EqualPredicate implements Predicate<Number> {

  public final Number value;

  public EqualPredicate(Number value) {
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
  public final boolean test(Number operand) {
    // Example: with value 2, test(2.0) is true because both sides become the double 2.0.
    return Arithmetic.isEqual(value, operand);
  }
}
