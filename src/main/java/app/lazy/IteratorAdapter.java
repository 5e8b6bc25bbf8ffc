/*
 * Sends hasNext and next unchanged to a wrapped iterator and exposes it as a raw Iterator.
 */
package app.lazy;

import java.util.Iterator;

public final class IteratorAdapter implements Iterator {

  public final Iterator delegate;

  public IteratorAdapter(Iterator delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }

  @Override
  public Object next() {
    return delegate.next();
  }
}
