/*
 * Throws IllegalStateException with the given text whenever the passed condition is true.
 */
package app.push.util;

public class Preconditions {
    public static void checkState(boolean state, String tips) {
        if (state) {
            throw new IllegalStateException(tips);
        }
    }
}
