/*
 * Static helpers behind the lazy stream types. Factories create streams. Intermediate operations
 * wrap a source's iterator in a new stream object without reading it, and terminal operations walk
 * the Iterable with a for-each loop and return a result. The iterator factory methods build the
 * iterator classes that streams hand out. The methods ending in Stream are untyped bridges that
 * LazyIterable classes call with themselves as the argument. Each intermediate operation calls
 * stream.iterator() once, while building its result, so the new stream keeps reading that single
 * iterator.
 */
package app.lazy;

import app.function.Accumulator;
import app.function.BinaryOperator;
import app.function.Check;
import app.function.Collector;
import app.function.Function;
import app.function.Optional;
import app.function.Predicate;
import app.function.Sink;
import app.function.UnaryOperator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class Streams {


  @SafeVarargs
  public static <T> LazyIterable<T> of(T... elements) {
    // A null array is rejected, but null elements pass; ArrayStream gets the array reference
    // itself.
    Check.requireNonNull(elements);
    return new ArrayStream(elements);
  }

  public static <T> LazyIterable<T> empty() {
    return EmptyStream.INSTANCE;
  }

  public static <T> LazyIterable<T> ofSingle(T element) {
    // Collections.singleton is not a LazyIterable, so wrap builds a WrapStream over its iterator;
    // a null element is allowed.
    return wrap(Collections.singleton(element));
  }

  public static <T> LazyIterable<T> wrap(Iterable<? extends T> iterable) {
    // An existing LazyIterable is returned as it is; any other Iterable is wrapped around one
    // iterator taken at this call.
    if (iterable instanceof LazyIterable) {
      return ((LazyIterable<T>) iterable);
    }
    return new WrapStream(iterable.iterator());
  }

  public static LazyIterable<Integer> range(int startInclusive, int endExclusive) {
    // An empty or reversed range, such as range(5, 5) or range(5, 2), returns the shared empty
    // stream and not a RangeStream.
    if (startInclusive >= endExclusive) {
      return empty();
    }
    return new RangeStream(startInclusive, endExclusive);
  }

  public static <T> LazyIterable<T> fromSupplier(Collector<T> supplier) {
    return new SupplierStream(supplier);
  }

  //////////////////////
  // Iterables //
  //////////////////////

  public static LazyIterable append(LazyIterable stream, Iterable value) {
    return concat(stream, value);
  }

  public static <T, R> LazyIterable<R> flatMap(Iterable<? extends T> stream, Function<? super T, ? extends Iterable<? extends R>> mapper) {
    Check.requireNonNull(stream);
    Check.requireNonNull(mapper);
    return new FlatMapStream(stream.iterator(), mapper);
  }

  public static <T> void forEach(Iterable<? extends T> stream, Sink<? super T> consumer) {
    Check.requireNonNull(stream);
    Check.requireNonNull(consumer);
    for (T element : stream) {
      consumer.accept(element);
    }
  }

  public static <T, R> LazyIterable<R> map(Iterable<? extends T> stream, Function<? super T, ? extends R> mapper) {
    Check.requireNonNull(stream);
    Check.requireNonNull(mapper);
    return new MapStream(stream.iterator(), mapper);
  }

  public static <T> LazyIterable<T> concat(Iterable<? extends T> stream0, Iterable<? extends T> stream1) {
    Check.requireNonNull(stream0);
    Check.requireNonNull(stream1);
    // Both iterators are taken right away, stream0 first and then stream1.
    return new ConcatStream(new Iterator[]{stream0.iterator(), stream1.iterator()});
  }

  public static <T> LazyIterable<T> filter(Iterable<? extends T> stream, Predicate<? super T> predicate) {
    Check.requireNonNull(stream);
    Check.requireNonNull(predicate);
    return new FilterStream(stream.iterator(), predicate);
  }

  public static <T> T reduce(Iterable<T> stream, T identity, BinaryOperator<T> accumulator) {
    Check.requireNonNull(stream);
    // identity is checked even though an empty stream returns it unchanged. With identity 0 and
    // addition over 1, 2, 3, the fold runs 0+1=1, 1+2=3, 3+3=6.
    Check.requireNonNull(identity);
    Check.requireNonNull(accumulator);
    T result = identity;
    for (T element : stream) {
      result = accumulator.apply(result, element);
    }
    return result;
  }

  public static <T> LazyIterable<T> peek(Iterable<? extends T> stream, Sink<? super T> consumer) {
    Check.requireNonNull(stream);
    Check.requireNonNull(consumer);
    return new PeekStream(stream.iterator(), consumer);
  }

  public static <T> LazyIterable<T> iterate(T seed, UnaryOperator<T> function) {
    return new IterateStream(seed, function);
  }

  public static <T> List<T> toList(Iterable<? extends T> stream) {
    Check.requireNonNull(stream);
    // A List argument is returned as an unmodifiable view, so later changes to that list show
    // through it; any other source is first copied into a new ArrayList.
    if (stream instanceof List) {
      return Collections.unmodifiableList((List) stream);
    } else {
      return Collections.unmodifiableList((List<T>) collect(stream, ArrayList::new, ListAccumulator.INSTANCE));
    }
  }

  public static <T> LazyIterable<T> distinct(Iterable<? extends T> stream) {
    Check.requireNonNull(stream);
    // Each distinct call creates its own HashSet, which the returned DistinctStream keeps.
    HashSet<T> distinct = new HashSet<>();
    return new DistinctStream(stream.iterator(), distinct);
  }

  public static <T> boolean noneMatch(Iterable<? extends T> stream, Predicate<? super T> predicate) {
    Check.requireNonNull(stream);
    Check.requireNonNull(predicate);
    // Stops at the first match and returns false; an empty stream gives true.
    for (T element : stream) {
      if (predicate.test(element)) {
        return false;
      }
    }
    return true;
  }

  public static <T> boolean allMatch(Iterable<? extends T> stream, Predicate<? super T> predicate) {
    Check.requireNonNull(stream);
    Check.requireNonNull(predicate);
    // Stops at the first element that fails; an empty stream gives true.
    for (T element : stream) {
      if (!predicate.test(element)) {
        return false;
      }
    }
    return true;
  }

  public static <T, R> R collect(Iterable<? extends T> stream, Collector<R> supplier, Accumulator<R, ? super T> accumulator) {
    Check.requireNonNull(stream);
    Check.requireNonNull(supplier);
    Check.requireNonNull(accumulator);
    // supplier is called once to make the result container, and accumulator then changes that
    // container once for each element, in encounter order.
    R result = supplier.get();
    for (T element : stream) {
      accumulator.accept(result, element);
    }
    return result;
  }

  public static <T> boolean anyMatch(Iterable<? extends T> stream, Predicate<? super T> predicate) {
    Check.requireNonNull(stream);
    Check.requireNonNull(predicate);
    // Stops at the first match; an empty stream gives false.
    for (T element : stream) {
      if (predicate.test(element)) {
        return true;
      }
    }
    return false;
  }

  public static long count(Iterable<?> stream) {
    // Counts by walking every element, which uses up the stream; the tally is an int that is
    // widened to long on return.
    int count = 0;
    for (Object o : stream) {
      ++count;
    }
    return count;
  }

  public static <T> LazyIterable<T> limit(Iterable<? extends T> stream, long maxSize) {
    Check.requireNonNull(stream);
    // A negative maxSize fails checkArgument; 0 is accepted.
    Check.checkArgument(maxSize >= 0L);
    // The limit becomes SkippingStream's skipCount, and Streams.skipIterator applies it when the
    // stream is iterated.
    return new SkippingStream(stream.iterator(), maxSize);
  }

  public static <T> Set<T> toSet(Iterable<? extends T> stream) {
    Check.requireNonNull(stream);
    // Like toList, a Set argument is returned as an unmodifiable view. Any other source is
    // collected into a new HashSet through HashSetAccumulator, so duplicates collapse.
    if (stream instanceof Set) {
      return Collections.unmodifiableSet((Set<T>) stream);
    } else {
      return Collections.unmodifiableSet(collect(stream, HashSet::new, HashSetAccumulator.INSTANCE));
    }
  }

  public static <T> Optional<T> max(Iterable<? extends T> stream, Comparator<? super T> comparator) {
    // max is min under the reversed comparator. For 3, 7, 5, reversed order puts 7 first, so min
    // returns 7; among equal elements the earliest one is still kept.
    return min(stream, Collections.reverseOrder(comparator));
  }

  public static <T> Optional<T> findFirst(Iterable<? extends T> stream) {
    Check.requireNonNull(stream);
    Iterator<? extends T> it = stream.iterator();
    // Reads at most one element from a new iterator.
    if (it.hasNext()) {
      return Optional.of(it.next());
    } else {
      return Optional.empty();
    }
  }

  public static <T> Optional<T> min(Iterable<? extends T> stream, Comparator<? super T> comparator) {
    Check.requireNonNull(stream);
    Check.requireNonNull(comparator);
    T result = null;
    // empty tracks whether any element was seen, apart from result, so a null first element still
    // counts as seen.
    boolean empty = true;
    for (T element : stream) {
      if (empty) {
        result = element;
        empty = false;
      } else {
        // Strict < keeps the earliest of equal elements: for 4, 2, 2 the first 2 wins.
        boolean isMin = comparator.compare(element, result) < 0;
        if (isMin) {
          result = element;
        }
      }
    }
    if (!empty) {
      // ofNullable is used because result can be a null element taken from the stream.
      return Optional.ofNullable(result);
    }
    return Optional.empty();
  }

  public static <T> LazyIterable<T> skip(Iterable<? extends T> stream, long n) {
    Check.requireNonNull(stream);
    // A negative n fails checkArgument; SkipStream receives n first and the source iterator
    // second.
    Check.checkArgument(n >= 0L);
    return new SkipStream(n, stream.iterator());
  }

  public static Iterator filterIterator(Iterator iterator, Predicate filter) {
    return new FilteringIterator(iterator, filter);
  }

  public static Iterator mapIterator(Iterator iterator, Function mapper) {
    // Builds a FlatMapIterator; mappingIterator below builds the one-to-one MappingIterator.
    return new FlatMapIterator(iterator, mapper);
  }

  public static Iterator concatIterators(Iterator[] iterators) {
    return new ConcatIterator(iterators);
  }

  public static Iterator mappingIterator(Iterator iterator, Function mapper) {
    return new MappingIterator(iterator, mapper);
  }

  public static Iterator skipIterator(Iterator iterator, long n) {
    // Builds a LimitIterator from n; SkippingStream.iterator() comes here.
    return new LimitIterator(iterator, n);
  }

  public static Iterator rangeIterator(int startInclusive, int endExclusive) {
    return new RangeIterator(startInclusive, endExclusive);
  }

  public static Iterator distinctIterator(Iterator iterator, Set distinct) {
    return new DistinctIterator(iterator, distinct);
  }

  public static Iterator peekIterator(Iterator iterator, Sink consumer) {
    return new PeekIterator(iterator, consumer);
  }

  public static Iterator iterateIterator(Object seed, UnaryOperator function) {
    return new IterateIterator(seed, function);
  }

  public static Iterator limitIterator(long maxSize, Iterator iterator) {
    // Builds a SkipIterator; its arguments come count first, unlike skipIterator.
    return new SkipIterator(maxSize, iterator);
  }

  public static Iterator supplierIterator(Collector collector) {
    return new SupplierIterator(collector);
  }

  public static Iterator emptyIterator() {
    // Returns a new EmptyIterator on each call.
    return new EmptyIterator();
  }

  public static Iterator arrayIterator(Object[] array) {
    return new ArrayIterator(array);
  }

  public static Iterator adaptIterator(Iterator source) {
    return new IteratorAdapter(source);
  }

  /**
   * The untyped bridges from here down pass their arguments to the typed methods above, which do
   * the null and argument checks.
   */
  public static LazyIterable filterStream(LazyIterable stream, Predicate predicate) {
    return filter(stream, predicate);
  }

  public static LazyIterable mapStream(LazyIterable stream, Function mapper) {
    return map(stream, mapper);
  }

  public static LazyIterable peekStream(LazyIterable stream, Sink consumer) {
    return peek(stream, consumer);
  }

  public static void forEachStream(LazyIterable stream, Sink sink) {
    forEach(stream, sink);
  }

  public static LazyIterable flatMapStream(LazyIterable stream, Function mapper) {
    return flatMap(stream, mapper);
  }

  public static LazyIterable skipStream(LazyIterable stream, long n) {
    return skip(stream, n);
  }

  public static Object reduceStream(LazyIterable stream, Object identity, BinaryOperator accumulator) {
    return reduce(stream, identity, accumulator);
  }

  public static Object collectStream(LazyIterable stream, Collector supplier, Accumulator accumulator) {
    return collect((Iterable) stream, supplier, accumulator);
  }

  public static Optional minStream(LazyIterable stream, Comparator comparator) {
    return min(stream, comparator);
  }

  public static Optional maxStream(LazyIterable stream, Comparator comparator) {
    return max(stream, comparator);
  }

  public static LazyIterable limitStream(LazyIterable stream, long n) {
    return limit(stream, n);
  }

  public static LazyIterable distinctStream(LazyIterable stream) {
    return distinct((Iterable) stream);
  }

  public static List toListStream(LazyIterable stream) {
    return toList(stream);
  }

  public static Set toSetStream(LazyIterable stream) {
    return toSet(stream);
  }

  public static Optional findFirstStream(LazyIterable stream) {
    return findFirst(stream);
  }

  public static long countStream(LazyIterable stream) {
    return count((Iterable) stream);
  }

  public static boolean allMatchStream(LazyIterable lazyIterable, Predicate predicate) {
    return allMatch((Iterable) lazyIterable, predicate);
  }

  public static boolean anyMatchStream(LazyIterable lazyIterable, Predicate predicate) {
    return anyMatch((Iterable) lazyIterable, predicate);
  }

  public static boolean noneMatchStream(LazyIterable stream, Predicate predicate) {
    return noneMatch(stream, predicate);
  }

}
