package app.lazy;

import app.function.Accumulator;
import app.function.BinaryOperator;
import app.function.Collector;
import app.function.Function;
import app.function.Optional;
import app.function.Predicate;
import app.function.Sink;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The implementations in this package are raw types, and they pass themselves to Streams for every
 * operation.
 */
public interface LazyIterable<T> extends Iterable<T> {
    /**
     * A unique object that no element can be as the same reference, so it can mark a missing value
     * even where null is itself an element.
     */
    Object SENTINEL = new Object();

    LazyIterable<T> append(Iterable<? extends T> other);

    <R> LazyIterable<R> flatMap(Function<? super T, ? extends Iterable<? extends R>> mapper);

    LazyIterable<T> distinct();

    LazyIterable<T> limit(long limit);

    boolean allMatch(Predicate<? super T> predicate);

    List<T> toList();

    <R> R collect(Collector<R> collector, Accumulator<R, ? super T> accumulator);

    LazyIterable<T> filter(Predicate<? super T> predicate);

    long count();

    Optional<T> findFirst();

    boolean anyMatch(Predicate<? super T> predicate);

    <R> LazyIterable<R> map(Function<? super T, ? extends R> mapper);

    LazyIterable<T> peek(Sink<? super T> peeker);

    void forEach(Sink<? super T> sink);

    boolean noneMatch(Predicate<? super T> predicate);

    Set<T> toSet();

    LazyIterable<T> skip(long skipCount);

    Optional<T> min(Comparator<? super T> comparator);

    Optional<T> max(Comparator<? super T> comparator);

    T reduce(T identity, BinaryOperator<T> operator);
}
