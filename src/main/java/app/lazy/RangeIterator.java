/*
 * Counts upward from start, stopping before end: start 2 and end 5 yield 2, 3, 4. current holds
 * the next value and is post-incremented by next().
 */
package app.lazy;

import java.util.Iterator;

public final class RangeIterator implements Iterator<Integer> {

  public final int start;
  public final int end;
  public int current;

  public RangeIterator(int start, int end) {
    this.start = start;
    this.end = end;
    current = start;
  }

  @Override
  public Integer next() {
    return current++;
  }

  @Override
  public boolean hasNext() {
    return current < end;
  }
}
