/*
 * Numbers the network quality levels from 1 for the best to 5 for the worst, with 0 meaning no
 * level could be found, so a larger number is always worse and Math.max of two levels picks the
 * worse one.
 */
package app.core.netquality.config;

/**
 * Network quality levels, best first. MODERATE is the level a report starts with.
 */
public final class QualityLevel {

    public static final int UNKNOWN = 0;
    public static final int EXCELLENT = 1;
    public static final int GOOD = 2;
    public static final int MODERATE = 3;
    public static final int POOR = 4;
    public static final int BAD = 5;

    private QualityLevel() {
    }

    /**
     * Any number outside 1 to 5, including UNKNOWN's own 0, gets the name "UNKNOWN".
     */
    public static String getName(int level) {
        switch (level) {
            case EXCELLENT:
                return "EXCELLENT";
            case GOOD:
                return "GOOD";
            case MODERATE:
                return "MODERATE";
            case POOR:
                return "POOR";
            case BAD:
                return "BAD";
            default:
                return "UNKNOWN";
        }
    }
}
