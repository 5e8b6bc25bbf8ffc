package app.net.score;

import app.solmevan.config.ProbeType;
import app.core.netquality.util.ReportUtils;

/**
 * 一次 ping 测 rtt 的 report.
 */
public class PingRttReport extends RttReport {
    /**
     * type only labels the report; SolmeVanManager routes by class, not by this string.
     */
    public PingRttReport(double rtt) {
        super(rtt);
        this.type = ProbeType.PING;
    }

    @Override
    public String toString() {
        return "PingRttReport{" +
                "rtt=" + ReportUtils.format(this.rtt) +
                ", time=" + this.time +
                '}';
    }
}
