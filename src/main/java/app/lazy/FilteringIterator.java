package app.lazy;

import app.function.Predicate;
import java.util.Iterator;

/**
 * An iterator that has all non-matching items filtered out.
 */
public final class FilteringIterator implements Iterator {

  public final Iterator source;
  public final Predicate predicate;
  public Object next;
  private boolean pending;

  public FilteringIterator(Iterator source, Predicate predicate) {
    this.source = source;
    this.predicate = predicate;
  }

  /**
   * hasNext advances the source to the next match and caches it; next() returns that cached
   * element. A repeated hasNext() keeps the cached match.
   */
  @Override
  public boolean hasNext() {
    if (pending) {
      return true;
    }
    while (source.hasNext()) {
      Object element = source.next();
      if (predicate.test(element)) {
        this.next = element;
        pending = true;
        return true;
      }
    }
    return false;
  }

  @Override
  public Object next() {
    pending = false;
    return next;
  }
}
