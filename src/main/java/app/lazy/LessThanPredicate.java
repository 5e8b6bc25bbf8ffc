package app.lazy;

import app.function.Predicate;
import app.function.PredicateDefaults;

/**
 * Predicate implementation for less than comparison.
 */
public final class LessThanPredicate implements Predicate<Number> {

  public final Number value;

  public LessThanPredicate(Number value) {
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

  /**
   * True when the operand, widened to double, is below value: operand 3 with value 5 passes. A NaN
   * operand never passes, since Double.compare ranks NaN highest.
   */
  @Override
  public final boolean test(Number o) {
    return Arithmetic.isLessThan(value, o);
  }
}
