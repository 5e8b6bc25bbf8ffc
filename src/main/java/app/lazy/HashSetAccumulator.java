/*
 * A stateless singleton accumulator that adds each accepted element to the given HashSet, so
 * elements equal by equals and hashCode are kept once. Streams.toSet passes it to collect.
 */
package app.lazy;

import app.function.Accumulator;
import app.function.AccumulatorDefaults;
import java.util.HashSet;

/**
 * {@code Accumulator} for {@code HashSet}s.
 */
public final class HashSetAccumulator implements Accumulator<HashSet, Object> {

  public static final HashSetAccumulator INSTANCE = new HashSetAccumulator();

  private HashSetAccumulator() {
  }

  @Override
  public Accumulator andThen(Accumulator other) {
    return AccumulatorDefaults.andThen(this, other);
  }

  @Override
  public final void accept(HashSet l, Object t) {
    l.add(t);
  }
}
