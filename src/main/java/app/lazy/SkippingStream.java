/*
 * A LazyIterable that Streams.limit builds from a source iterator and a count. Only iterator() has
 * its own logic: it wraps the held iterator through Streams.skipIterator with skipCount. Every
 * other operation passes this object to a Streams helper. That helper either builds a new stream
 * around iterator() or reads it at once, so chained calls stack wrappers around one another.
 */
package app.lazy;

import app.function.Accumulator;
import app.function.BinaryOperator;
import app.function.Collector;
import app.function.Function;
import app.function.Optional;
import app.function.Predicate;
import app.function.Sink;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SkippingStream implements LazyIterable {

  /**
   * This is the one source iterator the stream reads, and nothing creates it again, so elements
   * used up by one traversal are gone for the next.
   */
  public final Iterator iterator;
  /**
   * Comes from the maxSize given to Streams.limit, which rejects negative values before this
   * object is built.
   */
  public final long skipCount;

  public SkippingStream(Iterator iterator, long skipCount) {
    this.iterator = iterator;
    this.skipCount = skipCount;
  }

  @Override
  public LazyIterable append(Iterable iterable) {
    return Streams.append(this, iterable);
  }

  @Override
  public LazyIterable flatMap(Function mapper) {
    return Streams.flatMapStream(this, mapper);
  }

  @Override
  public LazyIterable distinct() {
    return Streams.distinctStream(this);
  }

  @Override
  public LazyIterable limit(long maxSize) {
    // Builds another SkippingStream and calls this stream's iterator() right away, while that
    // stream is being built.
    return Streams.limitStream(this, maxSize);
  }

  @Override
  public boolean allMatch(Predicate predicate) {
    return Streams.allMatchStream(this, predicate);
  }

  @Override
  public List toList() {
    return Streams.toListStream(this);
  }

  @Override
  public Object collect(Collector supplier, Accumulator accumulator) {
    return Streams.collectStream(this, supplier, accumulator);
  }

  @Override
  public LazyIterable filter(Predicate predicate) {
    return Streams.filterStream(this, predicate);
  }

  @Override
  public long count() {
    return Streams.countStream(this);
  }

  @Override
  public Optional findFirst() {
    return Streams.findFirstStream(this);
  }

  @Override
  public boolean anyMatch(Predicate predicate) {
    return Streams.anyMatchStream(this, predicate);
  }

  @Override
  public final Iterator iterator() {
    // Each call makes a new wrapper through Streams.skipIterator, and every wrapper reads the same
    // held iterator.
    return Streams.skipIterator(iterator, skipCount);
  }

  @Override
  public LazyIterable map(Function mapper) {
    return Streams.mapStream(this, mapper);
  }

  @Override
  public LazyIterable peek(Sink consumer) {
    return Streams.peekStream(this, consumer);
  }

  @Override
  public void forEach(Sink consumer) {
    Streams.forEachStream(this, consumer);
  }

  @Override
  public boolean noneMatch(Predicate predicate) {
    return Streams.noneMatchStream(this, predicate);
  }

  @Override
  public Set toSet() {
    return Streams.toSetStream(this);
  }

  @Override
  public LazyIterable skip(long n) {
    return Streams.skipStream(this, n);
  }

  @Override
  public Optional min(Comparator comparator) {
    return Streams.minStream(this, comparator);
  }

  @Override
  public Optional max(Comparator comparator) {
    return Streams.maxStream(this, comparator);
  }

  @Override
  public Object reduce(Object identity, BinaryOperator accumulator) {
    return Streams.reduceStream(this, identity, accumulator);
  }
}
