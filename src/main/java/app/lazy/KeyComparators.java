/*
 * Builds comparators that order objects by a key taken through an extractor function, with one
 * factory for each key type. The extractor is checked when the comparator is built, and each
 * comparison calls it once for each side.
 */
package app.lazy;

import app.function.Check;
import app.function.Function;
import java.util.Comparator;

public class KeyComparators {


  public static <T> Comparator<T> comparingDouble(
      Function<T, Double> keyExtractor) {
    Check.requireNonNull(keyExtractor);
    // The keys are unboxed for Double.compare, so a null key throws NullPointerException; NaN
    // sorts after every other value.
    return (left, right) ->
        Double.compare(keyExtractor.apply(left), keyExtractor.apply(right));
  }

  public static <T> Comparator<T> comparingFloat(Function<T, Float> keyExtractor) {
    Check.requireNonNull(keyExtractor);
    return (left, right) ->
        Float.compare(keyExtractor.apply(left), keyExtractor.apply(right));
  }


  public static <T> Comparator<T> comparingInt(
      Function<T, Integer> keyExtractor) {
    Check.requireNonNull(keyExtractor);
    return (left, right) ->
        Integer.compare(keyExtractor.apply(left), keyExtractor.apply(right));
  }

  public static <T> Comparator<T> comparingLong(Function<T, Long> keyExtractor) {
    Check.requireNonNull(keyExtractor);
    return (left, right) ->
        Long.compare(keyExtractor.apply(left), keyExtractor.apply(right));
  }

  public static <T> Comparator<T> comparingString(
      Function<T, String> keyExtractor) {
    Check.requireNonNull(keyExtractor);
    return (left, right) ->
        keyExtractor.apply(left).compareTo(keyExtractor.apply(right));
  }

  public static <T> Comparator<T> comparingStringIgnoreCase(
      Function<T, String> keyExtractor) {
    Check.requireNonNull(keyExtractor);
    // compareToIgnoreCase compares character by character with case folded, so "apple" and "APPLE"
    // compare equal.
    return (left, right) ->
        keyExtractor.apply(left).compareToIgnoreCase(keyExtractor.apply(right));
  }


}
