/*
 * Builds a string id from the current millis plus eight random digits: (1 + random) * 100000000
 * has nine digits, and the leading 1 is dropped.
 */
package q.a.w.util;

public class IdGenerator {

    public static final long RANDOM_BOUND = 100000000L;
    public static byte[] LOCK = new byte[0];

    public static String generateId() {
        long random;
        synchronized (LOCK) {
            random = (long) ((1 + Math.random()) * RANDOM_BOUND);
        }
        return System.currentTimeMillis() + String.valueOf(random).substring(1);

    }
}
