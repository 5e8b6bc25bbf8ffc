/*
 * Applies mapper to each source element only when next() is called; hasNext asks the source, so
 * elements that are never read are never mapped.
 */
package app.lazy;

import app.function.Function;
import java.util.Iterator;

public final class MappingIterator implements Iterator {

  public final Iterator source;
  public final Function mapper;

  public MappingIterator(Iterator source, Function mapper) {
    this.source = source;
    this.mapper = mapper;
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public Object next() {
    return mapper.apply(source.next());
  }
}
