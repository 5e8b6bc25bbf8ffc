package app.core.netquality.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.netquality.config.QualityLevel;
import app.net.score.HttpRttReport;
import app.net.score.RttReport;
import app.net.score.SolmeVanReport;

/**
 * Turns the RTT samples of the last minute into quality levels: delay from the median RTT,
 * stability from the spread of the RTTs, bandwidth from the HTTP transfers.
 */
public final class ScoreCalculator {

    /** Only samples taken within this window before "now" count. */
    public static final long WINDOW_MS = 60_000L;

    private ScoreCalculator() {
    }

    private static List<Double> recentRtts(long now, List<? extends RttReport> reports) {
        List<Double> rtts = new ArrayList<>();
        for (RttReport report : reports) {
            if (report != null && now - report.time <= WINDOW_MS && report.rtt > 0) {
                rtts.add(report.rtt);
            }
        }
        return rtts;
    }

    /** Median RTT: below 100 ms excellent, 200 good, 400 moderate, 800 poor, else bad. */
    public static int calcDelayScore(long now, List<? extends RttReport> reports) {
        List<Double> rtts = recentRtts(now, reports);
        if (rtts.isEmpty()) {
            return QualityLevel.UNKNOWN;
        }
        Collections.sort(rtts);
        double median = rtts.get(rtts.size() / 2);
        return level(median, 100, 200, 400, 800);
    }

    /** Coefficient of variation of the RTTs: below 0.2 excellent … 1.0 and above bad. */
    public static int calcStabilityScore(long now, List<? extends RttReport> reports) {
        List<Double> rtts = recentRtts(now, reports);
        if (rtts.size() < 2) {
            return QualityLevel.UNKNOWN;
        }
        double sum = 0;
        for (double rtt : rtts) {
            sum += rtt;
        }
        double mean = sum / rtts.size();
        double variance = 0;
        for (double rtt : rtts) {
            variance += (rtt - mean) * (rtt - mean);
        }
        double deviation = Math.sqrt(variance / rtts.size());
        return level(deviation / mean, 0.2, 0.4, 0.7, 1.0);
    }

    /** Mean HTTP throughput in KB/s: above 1000 excellent, 300 good, 100 moderate, 30 poor, else bad. */
    public static int calcNetScore(long now, List<HttpRttReport> reports) {
        double kb = 0;
        double seconds = 0;
        for (HttpRttReport report : reports) {
            if (report != null && now - report.time <= WINDOW_MS && report.rtt > 0 && report.sizeInKB > 0) {
                kb += report.sizeInKB;
                seconds += report.rtt / 1000d;
            }
        }
        if (seconds <= 0) {
            return QualityLevel.UNKNOWN;
        }
        double throughput = kb / seconds;
        if (throughput > 1000) {
            return QualityLevel.EXCELLENT;
        } else if (throughput > 300) {
            return QualityLevel.GOOD;
        } else if (throughput > 100) {
            return QualityLevel.MODERATE;
        } else if (throughput > 30) {
            return QualityLevel.POOR;
        }
        return QualityLevel.BAD;
    }

    /**
     * The overall level is the worse of delay and stability; the report's packet-loss and
     * bandwidth fields carry the stability and delay scores that SolmeVanManager reads from it.
     */
    public static SolmeVanReport calcSolmeVan(long now, List<? extends RttReport> reports) {
        int delay = calcDelayScore(now, reports);
        int stability = calcStabilityScore(now, reports);
        int overall = Math.max(delay, stability);
        SolmeVanReport report = new SolmeVanReport(overall);
        report.delayEvaluation = delay;
        report.stabilityEvaluation = stability;
        report.packetLossEvaluation = stability;
        report.bandwidthEvaluation = delay;
        return report;
    }

    private static int level(double value, double excellent, double good, double moderate, double poor) {
        if (value < excellent) {
            return QualityLevel.EXCELLENT;
        } else if (value < good) {
            return QualityLevel.GOOD;
        } else if (value < moderate) {
            return QualityLevel.MODERATE;
        } else if (value < poor) {
            return QualityLevel.POOR;
        }
        return QualityLevel.BAD;
    }
}
