/*
 * Negative error codes. The group calls report rejected input as -1001 and thrown errors as -1000.
 */
package app.im.error;

public class ErrorCode {
  /**
   * Generic error
   */
  public static final int ERROR_GENERIC = -1;
  /**
   * Exception
   */
  public static final int ERROR_EXCEPTION = -1000;
  /**
   * Invalid parameter
   */
  public static final int ERROR_INVALID_PARAM = -1001;
}
