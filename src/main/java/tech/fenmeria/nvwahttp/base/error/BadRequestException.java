package tech.fenmeria.nvwahttp.base.error;

/**
 * A request bean that can't be turned into a request (no @RequestUrl, no url for its key).
 */
public class BadRequestException extends Exception {

    public BadRequestException(String message) {
        super(message);
    }
}
