/*
 * Throws on bad arguments. requireNonNull returns its non-null argument, so a call can wrap the
 * value in place, as Optional.of does.
 */
package app.function;

/**
 * Argument checks of the lazy streams.
 */
public final class Check {
    private Check() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
