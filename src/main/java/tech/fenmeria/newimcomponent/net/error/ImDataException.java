package tech.fenmeria.newimcomponent.net.error;

/** IM data that cannot be used (a missing or malformed message). */
public class ImDataException extends RuntimeException {
    public ImDataException(String message) {
        super(message);
    }
}
