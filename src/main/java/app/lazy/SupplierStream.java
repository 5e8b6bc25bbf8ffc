/*
 * A LazyIterable whose elements come from repeated calls to a Collector's get method;
 * Streams.fromSupplier creates it. iterator() returns a new SupplierIterator over the same
 * supplier on each call, and that iterator never runs out. Every other operation passes this
 * object to a Streams helper, which either wraps its iterator in a new stream or walks it at once.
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

public final class SupplierStream implements LazyIterable {

  /**
   * get is called once for each element read; no elements are stored, so each traversal makes its
   * own calls.
   */
  public final Collector supplier;

  public SupplierStream(Collector supplier) {
    this.supplier = supplier;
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
    // count, toList, toSet, collect, forEach, reduce, min and max read until the iterator ends,
    // which never happens here, so they never finish normally unless the stream is narrowed first.
    return Streams.countStream(this);
  }

  @Override
  public Optional findFirst() {
    // findFirst reads a single element, so it returns after one supplier call.
    return Streams.findFirstStream(this);
  }

  @Override
  public boolean anyMatch(Predicate predicate) {
    // anyMatch, allMatch and noneMatch stop at the first element that settles the answer, and keep
    // calling the supplier until one appears.
    return Streams.anyMatchStream(this, predicate);
  }

  @Override
  public final Iterator iterator() {
    return Streams.supplierIterator(supplier);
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
