package tech.fenmeria.comm.conn.core;

import androidx.annotation.NonNull;

/**
 * Exceptions for AHConnection
 * <br/>{@link InvalidConnAddressException}
 * <br/>{@link NoChannelFactoryException}
 * <br/>{@link NoConnAddressException}
 * <br/>{@link NoNetWorkException}
 *
 */
public class InkeConnException extends RuntimeException {


    /**
     * Constructs a new exception with the specified detail message
     *
     * @param message
     */
    public InkeConnException(String message) {
        // These are unchecked, so callers are not forced to catch them.
        super(message);
    }

    /**
     * Creates an exception message writing down the throwable with message
     *
     * @param message
     */
    public InkeConnException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception message writing down the throwable
     *
     */
    public InkeConnException(Throwable cause) {
        // With only a cause, the message is the cause's toString(), or null when there is no
        // cause.
        super(cause);
    }

    /**
     * Exception for no address provided to create a channel
     */
    public static class NoConnAddressException extends InkeConnException {
        public NoConnAddressException(@NonNull String reason) {
            super(reason);
        }
    }

    /**
     * Exception for invalid connection adddress
     */
    public static class InvalidConnAddressException extends InkeConnException {
        public InvalidConnAddressException(@NonNull String reason) {
            super(reason);
        }
    }

    /**
     * {@link tech.fenmeria.comm.conn.channel.factory.AHChannelFactory} cannot find the factory to create a channel
     */
    public static class NoChannelFactoryException extends InkeConnException {
        public NoChannelFactoryException(@NonNull String type) {
            // The message names the requested type, so "tcp" gives "No tcp Channel Factory".
            super(String.format("No %s Channel Factory", type));
        }
    }

    /**
     * No network connection
     */
    public static class NoNetWorkException extends InkeConnException {
        public NoNetWorkException() {
            // Fixed message. Use the cause constructor when there is an underlying error to keep.
            super("No Network");
        }

        public NoNetWorkException(@NonNull Throwable cause) {
            super(cause);
        }
    }


}
