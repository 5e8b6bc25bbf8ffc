/*
 * Holds one HTTP measurement: the RTT plus the transferred size, an optional wait time, the status
 * code and the URL, labelled with the HTTP probe type.
 */
package app.net.score;

import app.solmevan.config.ProbeType;
import app.core.netquality.util.ReportUtils;

/**
 * 一次 http 测 rtt 的 report.
 */
public class HttpRttReport extends RttReport {


    /**
     * Must be above 0, or SolmeVanManager.addReport drops the report.
     */
    public double sizeInKB;
    public double waitTime;
    public int statusCode;
    /**
     * Defaults to an empty string, so toString never prints null unless a caller sets it.
     */
    public String url = "";

    public HttpRttReport(double rtt, double sizeInKB) {
        super(rtt);
        this.sizeInKB = sizeInKB;
        // -1.0 is what the two-argument constructor stores when no wait time is given, and the
        // addReport log prints it as such.
        this.waitTime = -1.0D;
        this.type = ProbeType.HTTP;
    }

    public HttpRttReport(double rtt, double sizeInKB, double waitTime) {
        super(rtt);
        this.sizeInKB = sizeInKB;
        this.waitTime = waitTime;
        this.type = ProbeType.HTTP;
    }

    @Override
    public String toString() {
        return "HttpRttReport{" +
                "sizeInKB=" + ReportUtils.format(this.sizeInKB) +
                ", waitTime=" + ReportUtils.format(this.waitTime) +
                ", statusCode=" + this.statusCode +
                ", url=\'" + this.url + '\'' +
                ", rtt=" + ReportUtils.format(this.rtt) +
                ", time=" + this.time +
                '}';
    }
}
