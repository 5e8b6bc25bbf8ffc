package radar.model;

import com.google.gson.annotations.SerializedName;

import f.b.l0;
import f.b.n0;

import probe.util.ModelMarker;
import app.radar.httpping.HttpPingConfig;
import app.ping.icmp.IcmpPingConfig;
import app.ping.tcp.TcpPingConfig;
import app.ping.traceroute.TraceRouteConfig;

/**
 * Gson maps the JSON keys named below, and enable and interval use their field names. A mode
 * missing from the JSON keeps null, and RadarConfigChecker keeps it null.
 */
@ModelMarker
public class RadarConfigModel {
    public boolean enable = false;
    @SerializedName("dial_radar_name")
    public String dialRadarName = "";
    /**
     * Seconds; RadarConfigChecker raises anything under 300.
     */
    public long interval = 0;
    @SerializedName("mode_httpping")
    @n0
    public HttpPingConfig httpPingConfigModel = null;
    @SerializedName("mode_tcpping")
    @n0
    public TcpPingConfig tcpPingConfigModel = null;
    @SerializedName("mode_icmpping")
    @n0
    public IcmpPingConfig icmpPingConfigModel = null;
    @SerializedName("mode_tracert")
    @n0
    public TraceRouteConfig traceRouteConfigModel = null;


    @l0
    @Override
    public String toString() {
        return "RadarConfigModel{" +
                "enable=" + enable +
                ", dialRadarName='" + dialRadarName + '\'' +
                ", interval=" + interval +
                ", httpPingConfigModel=" + httpPingConfigModel +
                ", tcpPingConfigModel=" + tcpPingConfigModel +
                ", icmpPingConfigModel=" + icmpPingConfigModel +
                ", traceRouteConfigModel=" + traceRouteConfigModel +
                '}';
    }
}
