/*
 * Collects stateless helpers for the long-link code. They cancel futures, read the wall clock,
 * throw unchecked exceptions from argument and state checks, convert UTF-8 with null treated as
 * empty, test reply success, build random lower-case strings and MD5 hex digests, and close a
 * Netty channel. The only shared state is the Random that randomString uses.
 */
package app.core.tcp.connection.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.Future;

import io.netty.channel.Channel;
import tcp.protocol.ProtocolPacket;

/**
 * Small helpers of the long-link schedulers.
 */
public final class Tasks {
    private Tasks() {
    }

    /**
     * Cancels a pending task without interrupting it; null is ignored.
     */
    public static void cancelFuture(Future<?> future) {
        if (future != null) {
            // Passing false lets a task that has already started run to its end; only a task that
            // has not begun yet is kept from running.
            future.cancel(false);
        }
    }

    /**
     * All three clock helpers return the same wall-clock time, which can jump if the device clock
     * is changed.
     */
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static String toUtf8(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** A reply packet succeeded when its rescode is 0. */
    public static boolean isSuccess(ProtocolPacket packet) {
        // A null packet or a null rescode counts as failure. The rescode is read unsigned, so only
        // an exact zero succeeds.
        return packet != null && packet.rescode != null && packet.rescode.getUnsignedValue() == 0;
    }

    private static final Random RANDOM = new Random();

    /** count random lower-case letters a-z. */
    public static String randomString(int count) {
        // A negative count throws here, since the builder cannot take a negative capacity; a count
        // of zero gives an empty string.
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append((char) ('a' + RANDOM.nextInt(26)));
        }
        return sb.toString();
    }

    /** The md5 of the text's UTF-8 bytes, as hex. */
    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(toBytes(text));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // MD5 gives 16 bytes, so the result is always 32 hex digits. %02x prints a byte
                // unsigned, so -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the channel when it is open; null is ignored. */
    public static void closeChannel(Channel channel, String tag) {
        if (channel != null && channel.isOpen()) {
            channel.close();
        }
    }
}
