/*
 * Provides factories that return Predicate<Number> objects for a fixed relative number, the static
 * comparison helpers that the predicate classes call from test, and small int, long, float, double
 * and String operators. Each comparison turns both numbers into double values and calls
 * Double.compare with the operand first.
 */
package app.lazy;

import app.function.Predicate;

public class Arithmetic {

  public static <T extends Number> Predicate<Number> lessThan(T relative) {
    return new LessThanPredicate(relative);
  }

  public static <T extends Number> Predicate<Number> lessOrEqualTo(T relative) {
    return new NumberPredicate(relative);
  }

  public static <T extends Number> Predicate<Number> greaterThan(T relative) {
    return new GreaterThanPredicate(relative);
  }

  public static <T extends Number> Predicate<Number> greaterOrEqualTo(T relative) {
    return new GreaterOrEqualPredicate(relative);
  }

  public static <T extends Number> Predicate<Number> equalTo(T relative) {
    return new EqualPredicate(relative);
  }


  //////////////////////////
  // Comparison functions //
  //////////////////////////

  public static boolean isLessThan(Number relative, Number operand) {
    // The operand is on the left, so isLessThan(5, 3) computes Double.compare(3.0, 5.0) = -1 and
    // asks whether 3 < 5. Because of doubleValue, longs above 2^53 can become the same double, so
    // 9007199254740993L compares equal to 9007199254740992L.
    return Double.compare(operand.doubleValue(), relative.doubleValue()) < 0;
  }

  public static boolean isLessOrEqual(Number relative, Number operand) {
    return Double.compare(operand.doubleValue(), relative.doubleValue()) <= 0;
  }

  public static boolean isGreaterThan(Number relative, Number operand) {
    return Double.compare(operand.doubleValue(), relative.doubleValue()) > 0;
  }

  public static boolean isGreaterOrEqual(Number relative, Number operand) {
    return Double.compare(operand.doubleValue(), relative.doubleValue()) >= 0;
  }

  public static boolean isEqual(Number relative, Number operand) {
    // Double.compare treats NaN as equal to NaN and puts -0.0 below 0.0, so isEqual(NaN, NaN) is
    // true and isEqual(0.0, -0.0) is false.
    return Double.compare(operand.doubleValue(), relative.doubleValue()) == 0;
  }

  ///////////////////
  // Operators     //
  ///////////////////

  public static int incrementInt(int operand) {
    // Overflow wraps around: incrementInt(Integer.MAX_VALUE) returns Integer.MIN_VALUE.
    return operand + 1;
  }

  public static long incrementLong(long operand) {
    return operand + 1L;
  }

  public static int addInt(int left, int right) {
    return left + right;
  }

  public static long addLong(long left, long right) {
    return left + right;
  }

  public static float addFloat(float left, float right) {
    return left + right;
  }

  public static double addDouble(double left, double right) {
    return left + right;
  }

  public static int decrementInt(int operand) {
    return operand - 1;
  }

  public static long decrementLong(long operand) {
    return operand - 1L;
  }

  public static String concat(String left, String right) {
    // Java string concatenation appends a null argument as the text "null".
    return left + right;
  }


}
