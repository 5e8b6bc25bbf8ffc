package app.net.score;

import app.solmevan.config.ProbeType;
import app.core.netquality.util.ReportUtils;

/**
 * 一次 tcp 测 rtt 的 report.
 */
public class TcpRttReport extends RttReport {


    /**
     * type only labels the report; SolmeVanManager routes by class, not by this string.
     */
    public TcpRttReport(double rtt) {
        super(rtt);
        this.type = ProbeType.TCP;
    }

    @Override
    public String toString() {
        return "TcpRttReport{" +
                "rtt=" + ReportUtils.format(this.rtt) +
                ", time=" + this.time +
                '}';
    }
}
