package app.core.netquality.util;

import java.util.Locale;
import java.util.Queue;

/** Helpers of the RTT report queues. */
public final class ReportUtils {

    private ReportUtils() {
    }

    /** Adds the report and drops the oldest ones beyond the limit. */
    public static <T> void offerLimited(T report, Queue<? super T> queue, int limit) {
        queue.offer(report);
        while (queue.size() > limit) {
            queue.poll();
        }
    }

    public static String format(double value) {
        return String.format(Locale.US, "%.3f", value);
    }
}
