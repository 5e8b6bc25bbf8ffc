/*
 * Builds the built-in overseas preset that RadarConfigManager installs, next to the domestic
 * preset, when the host validator accepts the provider: enabled, interval 600, and one loopback
 * target each for HTTP, TCP, ICMP and traceroute probing. Apart from dialRadarName its values are
 * the same as the domestic and QA presets.
 */
package app.radar.config.preset;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.util.Collections;

import app.radar.httpping.HttpPingConfig;
import app.ping.icmp.IcmpPingConfig;
import app.ping.tcp.TcpPingConfig;
import app.ping.traceroute.TraceRouteConfig;

/**
 * 拨测配置预设, 海外服务用
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OverseasRadarConfig extends BaseRadarConfig {

    /**
     * Fills fields inherited from RadarConfigModel; the manager passes the instance through its
     * normalizer before storing it.
     */
    public OverseasRadarConfig() {
        this.enable = true;

        dialRadarName = "端上默认国外拨测";
        interval = 600;
        httpPingConfigModel = buildHttpPingConfig();
        tcpPingConfigModel = buildTcpPingConfig();
        icmpPingConfigModel = buildIcmpPingConfig();
        traceRouteConfigModel = buildTraceRouteConfig();
    }

    @NonNull
    private HttpPingConfig buildHttpPingConfig() {
        // Each probe gets a one-element immutable list from Collections.singletonList, so its
        // target list cannot be extended later.
        final String dialPingUrl = "http://127.0.0.1/api/radar/ping";

        return new HttpPingConfig(true, 3, 2, 64,
                Collections.singletonList(dialPingUrl));
    }

    @NonNull
    private TcpPingConfig buildTcpPingConfig() {
        final String tcpHost = "127.0.0.1:1301";

        return new TcpPingConfig(true, 3, 2, 64, 7777,
                Collections.singletonList(tcpHost));
    }

    @NonNull
    private IcmpPingConfig buildIcmpPingConfig() {
        final String icmpHost = "127.0.0.1";

        return new IcmpPingConfig(true, 3, 2, 10, 64, Collections.singletonList(icmpHost));
    }

    @NonNull
    private TraceRouteConfig buildTraceRouteConfig() {
        final String traceHost = "127.0.0.1";

        return new TraceRouteConfig(true, 1, 2, 3, 64, 30,
                Collections.singletonList(traceHost));
    }

}
