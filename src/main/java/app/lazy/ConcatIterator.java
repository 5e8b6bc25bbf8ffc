/*
 * Joins an array of iterators into one sequence in array order; index marks the iterator being
 * drained and only moves forward.
 */
package app.lazy;

import java.util.Iterator;

/**
 * An iterator that is made up of several input Iterators.
 */
public final class ConcatIterator implements Iterator {

  public final Iterator[] iterators;
  public int index;

  public ConcatIterator(Iterator[] iterator) {
    this.iterators = iterator;
    this.index = 0;
  }

  @Override
  public boolean hasNext() {
    if (iterators[index].hasNext()) {
      return true;
    }
    // Moves index to the next iterator that has elements, because next() reads iterators[index]
    // with no check of its own.
    for (int i = index; i + 1 < iterators.length; ++i) {
      index = i + 1;
      if (iterators[index].hasNext()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object next() {
    return iterators[index].next();
  }
}
