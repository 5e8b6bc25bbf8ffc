/*
 * An endless iterator that yields the seed and then function applied to the previous result: seed
 * 1 with x -> x * 2 yields 1, 2, 4, 8. hasNext is always true.
 */
package app.lazy;

import app.function.UnaryOperator;
import java.util.Iterator;

public final class IterateIterator implements Iterator {

  public final Object seed;
  public final UnaryOperator function;
  public Object previous;

  public IterateIterator(Object seed, UnaryOperator function) {
    this.seed = seed;
    this.function = function;
    // SENTINEL means nothing has been returned yet, so even a null seed is returned first.
    this.previous = LazyIterable.SENTINEL;
  }

  @Override
  public Object next() {
    Object newValue;
    if (previous == LazyIterable.SENTINEL) {
      newValue = seed;
    } else {
      newValue = function.apply(previous);
    }
    previous = newValue;
    return newValue;
  }

  @Override
  public boolean hasNext() {
    return true;
  }
}
