/*
 * Clamps a radar config received from the server into fixed ranges before use. normalize copies
 * the top-level fields into a new RadarConfigModel, raising interval to at least 300, and hands
 * each of the four ping modes to its own build method. Each build method returns null for an
 * absent mode; otherwise it reads the numbers, passes them through clampValue and builds a new
 * config with the original open flag and hosts list. Every change is logged at info level through
 * logAdjustment, tagged with the radar name and mode.
 */
package radar.threshold;

import app.log.IkLog;
import radar.model.RadarConfigModel;
import app.radar.httpping.HttpPingConfig;
import app.ping.icmp.IcmpPingConfig;
import app.ping.tcp.TcpPingConfig;
import app.ping.traceroute.TraceRouteConfig;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 雷达上线拨测的阈值化处理类,小于门限值会调整为门限值,大于门限值会调整为门限值
 */
public class RadarConfigChecker {
    public static final String TAG = "RadarConfigThresholdChecker";

    // 雷达拨测间隔门限
    public static final long MIN_INTERVAL = 300; // 秒

    // HttpPing的门限设定
    public static final long MIN_TOTAL = 1;
    public static final long MAX_TOTAL = 20;

    /**
     * Every mode has an interval floor but no ceiling, so each build method passes null as the
     * upper bound and large intervals pass through.
     */
    public static final long MIN_HTTP_INTERVAL = 2;
    /**
     * Body size may range from 0 to 102400 bytes, so a configured 200000 becomes 102400.
     */
    public static final long MAX_BODY_SIZE = 100 * 1024; // bytes
    public static final long MIN_BODY_SIZE = 0;

    // IcmpPing的门限设定
    public static final long MIN_TOTAL_ICMP = 1;
    public static final long MAX_TOTAL_ICMP = 20;
    public static final long MIN_ICMP_INTERVAL = 2;
    public static final long MAX_PACKET_CNT_ICMP = 50;
    public static final long MIN_PACKET_CNT = 1;
    public static final long MAX_PACKET_SIZE_ICMP = 1024; // bytes
    public static final long MIN_PACKET_SIZE = 0; // bytes

    // TcpPing的门限设定
    public static final long MIN_TOTAL_TCP = 1;
    public static final long MAX_TOTAL_TCP = 20;
    public static final long MIN_TCP_INTERVAL = 1;
    /**
     * 20 * 1024, so TCP packet sizes above 20480 bytes are cut to 20480.
     */
    public static final long MAX_PACKET_SIZE_TCP = 20 * 1024; // bytes
    public static final long MIN_PACKET_SIZE_TCP = 0; // bytes

    // TraceRoute的门限设定
    public static final long MIN_TRACE_TOTAL = 1;
    public static final long MAX_TOTAL_TRACE = 5;
    public static final long MAX_PACKET_CNT_TRACE = 5;
    public static final long MAX_PACKET_SIZE_TRACE = 1024; //bytes
    public static final long MIN_PACKET_SIZE_TRACE = 0; // bytes
    public static final long MIN_PACKET_CNT_TRACE = 1;
    public static final long MAX_HOPS = 255;
    public static final long MIN_TRACE_INTERVAL = 2; // 秒
    /**
     * Hops must fall between 20 and 255, so a configured 10 becomes 20 and 300 becomes 255.
     */
    public static final long MIN_HOPS = 20;

    public RadarConfigChecker() {
    }

    /**
     * Returns a new model and only reads the argument. enable and dialRadarName are copied as they
     * are, so a disabled config is still normalized and returned.
     */
    @NonNull
    public RadarConfigModel normalize(@NonNull final RadarConfigModel releaseRadarConfigModel) {
        // The radar name alone is the log prefix for interval, and it is combined with the mode
        // name for every other field.
        String colName = releaseRadarConfigModel.dialRadarName;

        // interval: min: 300 s
        long interval = releaseRadarConfigModel.interval;
        if (interval < MIN_INTERVAL) {
            // Example: an interval of 60 is logged as 60 corrected to 300, and the result uses
            // 300; there is no upper bound.
            logAdjustment(colName, "interval", interval, MIN_INTERVAL);
            interval = MIN_INTERVAL;
        }

        // 拨测模式的门限调整
        HttpPingConfig httpPingConfig = buildHttpPingConfig(colName, releaseRadarConfigModel.httpPingConfigModel);
        IcmpPingConfig icmpPingConfig = buildIcmpPingConfig(colName, releaseRadarConfigModel.icmpPingConfigModel);
        TcpPingConfig tcpPingConfig = buildTcpPingConfig(colName, releaseRadarConfigModel.tcpPingConfigModel);
        TraceRouteConfig traceRouteConfig = buildTraceRouteConfig(colName, releaseRadarConfigModel.traceRouteConfigModel);

        RadarConfigModel radarConfigModel = new RadarConfigModel();
        radarConfigModel.enable = releaseRadarConfigModel.enable;
        radarConfigModel.interval = interval;
        radarConfigModel.dialRadarName = colName;
        radarConfigModel.httpPingConfigModel = httpPingConfig;
        radarConfigModel.icmpPingConfigModel = icmpPingConfig;
        radarConfigModel.tcpPingConfigModel = tcpPingConfig;
        radarConfigModel.traceRouteConfigModel = traceRouteConfig;

        return radarConfigModel;
    }

    /**
     * Clamps total to 1..20, interval to at least 2 and body size to 0..102400, keeping open and
     * hosts from the input; a missing mode stays null.
     */
    @Nullable
    private HttpPingConfig buildHttpPingConfig(@NonNull String colName, @Nullable HttpPingConfig httpPingConfig) {
        if (httpPingConfig == null) {
            return null;
        }
        // 组装HttpPing的字段名
        final String fieldNamePrefix = String.format("%s-%s", colName, "HttpPingConfig");

        long total = httpPingConfig.getTotal();
        long interval = httpPingConfig.getInterval();
        long bodySize = httpPingConfig.getBody_size();
        List<String> hosts = httpPingConfig.getHosts();

        total = clampValue(fieldNamePrefix, "total", total, MIN_TOTAL, MAX_TOTAL);
        interval = clampValue(fieldNamePrefix, "interval", interval, MIN_HTTP_INTERVAL, null);
        bodySize = clampValue(fieldNamePrefix, "bodySize", bodySize, MIN_BODY_SIZE, MAX_BODY_SIZE);

        return new HttpPingConfig(httpPingConfig.getOpen(), total, interval, bodySize, hosts);
    }

    /**
     * ICMP gets total 1..20, interval at least 2, packet count 1..50 and packet size 0..1024
     * bytes.
     */
    @Nullable
    private IcmpPingConfig buildIcmpPingConfig(@NonNull String colName, @Nullable IcmpPingConfig icmpPingConfig) {
        if (icmpPingConfig == null) {
            return null;
        }
        // 组装IcmpPing的字段名
        final String fieldNamePrefix = String.format("%s-%s", colName, "IcmpPingConfig");

        long total = icmpPingConfig.getTotal();
        long interval = icmpPingConfig.getInterval();
        long packetCnrPer = icmpPingConfig.getPacket_cnt_per();
        long packetSize = icmpPingConfig.getPacket_size();
        List<String> hosts = icmpPingConfig.getHosts();

        total = clampValue(fieldNamePrefix, "total", total, MIN_TOTAL_ICMP, MAX_TOTAL_ICMP);
        interval = clampValue(fieldNamePrefix, "interval", interval, MIN_ICMP_INTERVAL, null);
        packetCnrPer = clampValue(fieldNamePrefix, "packetCnrPer", packetCnrPer, MIN_PACKET_CNT, MAX_PACKET_CNT_ICMP);
        packetSize = clampValue(fieldNamePrefix, "packetSize", packetSize, MIN_PACKET_SIZE, MAX_PACKET_SIZE_ICMP);

        return new IcmpPingConfig(icmpPingConfig.getOpen(), total, interval, packetCnrPer, packetSize, hosts);
    }

    /**
     * TCP clamps total to 1..20, interval to at least 1 and packet size to 0..20480; session is
     * passed through without any check.
     */
    @Nullable
    private TcpPingConfig buildTcpPingConfig(@NonNull String colName, @Nullable TcpPingConfig tcpPingConfig) {
        if (tcpPingConfig == null) {
            return null;
        }
        // 组装TcpPing的字段名
        final String fieldNamePrefix = String.format("%s-%s", colName, "TcpPingConfig");

        long total = tcpPingConfig.getTotal();
        long interval = tcpPingConfig.getInterval();
        long packetSize = tcpPingConfig.getPacket_size();
        long session = tcpPingConfig.getSession();
        List<String> hosts = tcpPingConfig.getHosts();

        total = clampValue(fieldNamePrefix, "total", total, MIN_TOTAL_TCP, MAX_TOTAL_TCP);
        interval = clampValue(fieldNamePrefix, "interval", interval, MIN_TCP_INTERVAL, null);
        packetSize = clampValue(fieldNamePrefix, "packetSize", packetSize, MIN_PACKET_SIZE_TCP, MAX_PACKET_SIZE_TCP);

        return new TcpPingConfig(tcpPingConfig.getOpen(), total, interval, packetSize, session, hosts);
    }

    /**
     * Trace route has the tightest limits: total 1..5, interval at least 2, packet count 1..5,
     * packet size 0..1024 and hops 20..255.
     */
    @Nullable
    private TraceRouteConfig buildTraceRouteConfig(@NonNull String colName, @Nullable TraceRouteConfig traceRouteConfig) {
        if (traceRouteConfig == null) {
            return null;
        }

        // 组装TraceRoute的字段名
        final String fieldNamePrefix = String.format("%s-%s", colName, "TraceRouteConfig");

        long total = traceRouteConfig.getTotal();
        long interval = traceRouteConfig.getInterval();
        long packetCntPer = traceRouteConfig.getPacket_cnt_per();
        long packetSize = traceRouteConfig.getPacket_size();
        long hops = traceRouteConfig.getHops();
        List<String> hosts = traceRouteConfig.getHosts();

        total = clampValue(fieldNamePrefix, "total", total, MIN_TRACE_TOTAL, MAX_TOTAL_TRACE);
        interval = clampValue(fieldNamePrefix, "interval", interval, MIN_TRACE_INTERVAL, null);
        // Logged under the name packetCnrPer, the same label the ICMP builder uses.
        packetCntPer = clampValue(fieldNamePrefix, "packetCnrPer", packetCntPer, MIN_PACKET_CNT_TRACE, MAX_PACKET_CNT_TRACE);
        packetSize = clampValue(fieldNamePrefix, "packetSize", packetSize, MIN_PACKET_SIZE_TRACE, MAX_PACKET_SIZE_TRACE);
        hops = clampValue(fieldNamePrefix, "hops", hops, MIN_HOPS, MAX_HOPS);

        return new TraceRouteConfig(traceRouteConfig.getOpen(), total, interval, packetCntPer, packetSize, hops, hosts);
    }

    /**
     * The bounds are boxed Longs so either side can be null to mean unbounded, and the long
     * constants autobox at each call. The minimum is tested first, and a value changes only when
     * it lies outside the range, so in-range values produce no log.
     */
    private long clampValue(@NonNull String fieldNamePrefix,
                            @NonNull String originalFieldName, long originalValue,
                            @Nullable Long thresholdMin, @Nullable Long thresholdMax) {
        if (thresholdMin == null && thresholdMax == null) {
            return originalValue;
        }
        // Example with bounds 1 and 20: 0 becomes 1, 35 becomes 20, and 7 is returned untouched.
        // With a minimum of 0, a negative value such as -5 becomes 0.
        if ((thresholdMin != null && originalValue < thresholdMin)) {
            logAdjustment(fieldNamePrefix, originalFieldName, originalValue, thresholdMin);
            originalValue = thresholdMin;
        } else if (thresholdMax != null && originalValue > thresholdMax) {
            logAdjustment(fieldNamePrefix, originalFieldName, originalValue, thresholdMax);
            originalValue = thresholdMax;
        }
        return originalValue;
    }

    /**
     * Receives boxed Long values as Objects and writes one info line per corrected field under
     * TAG, naming the prefix, field, old value and new value.
     */
    private void logAdjustment(@NonNull String fieldNamePrefix,
                               @NonNull String originalFieldName,
                               @NonNull Object value,
                               @NonNull Object corrected) {
        String logStr = String.format(
                "%s内容修正: 字段名称=%s, 当前值=%s, 修正值=%s",
                fieldNamePrefix, originalFieldName, value.toString(), corrected.toString());
        IkLog.logInfo(TAG, logStr);
    }
}
