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

/**
 * Backed by the array it is given, which the constructor does not copy, so writes to that array
 * show in later traversals.
 */
public final class ArrayStream implements LazyIterable {
    public final Object[] elements;

    public ArrayStream(final Object[] elements) {
        this.elements = elements;
    }

    /**
     * The array, not an iterator, is passed on each call, so traversals need not share a position
     * the way iterator-backed streams do.
     */
    @Override
    public final Iterator iterator() {
        return Streams.arrayIterator(elements);
    }

    @Override
    public final LazyIterable append(final Iterable other) {
        return Streams.append(this, other);
    }

    @Override
    public final LazyIterable flatMap(final Function mapper) {
        return Streams.flatMapStream(this, mapper);
    }

    @Override
    public final LazyIterable distinct() {
        return Streams.distinctStream(this);
    }

    @Override
    public final LazyIterable limit(final long limit) {
        return Streams.limitStream(this, limit);
    }

    @Override
    public final boolean allMatch(final Predicate predicate) {
        return Streams.allMatchStream(this, predicate);
    }

    @Override
    public final List toList() {
        return Streams.toListStream(this);
    }

    @Override
    public final Object collect(final Collector collector, final Accumulator accumulator) {
        return Streams.collectStream(this, collector, accumulator);
    }

    @Override
    public final LazyIterable filter(final Predicate predicate) {
        return Streams.filterStream(this, predicate);
    }

    /**
     * count still goes through Streams; the array length is not used as a shortcut here.
     */
    @Override
    public final long count() {
        return Streams.countStream(this);
    }

    @Override
    public final Optional findFirst() {
        return Streams.findFirstStream(this);
    }

    @Override
    public final boolean anyMatch(final Predicate predicate) {
        return Streams.anyMatchStream(this, predicate);
    }

    @Override
    public final LazyIterable map(final Function mapper) {
        return Streams.mapStream(this, mapper);
    }

    @Override
    public final LazyIterable peek(final Sink peeker) {
        return Streams.peekStream(this, peeker);
    }

    @Override
    public final void forEach(final Sink sink) {
        Streams.forEachStream(this, sink);
    }

    @Override
    public final boolean noneMatch(final Predicate predicate) {
        return Streams.noneMatchStream(this, predicate);
    }

    @Override
    public final Set toSet() {
        return Streams.toSetStream(this);
    }

    @Override
    public final LazyIterable skip(final long skipCount) {
        return Streams.skipStream(this, skipCount);
    }

    @Override
    public final Optional min(final Comparator comparator) {
        return Streams.minStream(this, comparator);
    }

    @Override
    public final Optional max(final Comparator comparator) {
        return Streams.maxStream(this, comparator);
    }

    @Override
    public final Object reduce(final Object identity, final BinaryOperator operator) {
        return Streams.reduceStream(this, identity, operator);
    }
}
