package app.net.score;

import app.solmevan.config.ProbeType;

/**
 * Rtt 数据的封装.
 * 一次测量包含的 Rtt 基础数据.
 */
public class RttReport {

    public String type = ProbeType.UNKNOWN;
    public double rtt;
    public long time;
    public int level = 3;


    public RttReport(double rtt) {
        this.rtt = rtt;
        // Creation time in wall-clock milliseconds, the same clock SolmeVanManager passes to the
        // score calculations.
        this.time = System.currentTimeMillis();
    }

    /**
     * 测量的数据类型.
     */
    public String getType() {
        return this.type;
    }
}
