package app.im.error;

/**
 * Error messages
 */
public class ErrorStrings {
  /**
   * Invalid parameter
   */
  public static final String INVALID_PARAMS_MESSAGE = "invalid parameters";
}
