/*
 * An endless iterator: each next() returns a new supplier.get() result and hasNext() always
 * answers true, so readers must stop on their own.
 */
package app.lazy;

import app.function.Collector;
import java.util.Iterator;

public final class SupplierIterator implements Iterator {

  public final Collector supplier;

  public SupplierIterator(Collector supplier) {
    this.supplier = supplier;
  }

  @Override
  public Object next() {
    return supplier.get();
  }

  @Override
  public boolean hasNext() {
    return true;
  }
}
