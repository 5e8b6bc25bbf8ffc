package tech.fenmeria.nvwahttp.base.error;

/**
 * A request or response the HTTP facade can't handle (wrong bean type, a body that isn't JSON).
 */
public class BadResponseException extends RuntimeException {

    public BadResponseException(String message) {
        super(message);
    }

    public BadResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
