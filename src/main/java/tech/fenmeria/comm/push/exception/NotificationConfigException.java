package tech.fenmeria.comm.push.exception;

/**
 * A wrong notification setup, thrown by PushUtils.logOrThrow in push debug mode.
 */
public class NotificationConfigException extends RuntimeException {
    public NotificationConfigException(String message) {
        super(message);
    }
}
