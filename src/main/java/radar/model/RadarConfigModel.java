/*
 * Gson-mapped radar config, kept by @Keep so field names survive shrinking. The four ping-mode
 * JSON keys are snake_case, while enable and interval use the field names.
 */
package radar.model;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.annotation.Keep;
import app.radar.httpping.HttpPingConfig;
import app.ping.icmp.IcmpPingConfig;
import app.ping.tcp.TcpPingConfig;
import app.ping.traceroute.TraceRouteConfig;

@Keep
public class RadarConfigModel {
    public boolean enable = false;
    @SerializedName("dial_radar_name")
    public String dialRadarName = "";
    /**
     * Raw value from the server; RadarConfigChecker.normalize raises anything under 300 to 300.
     */
    public long interval = 0;
    /**
     * Each mode config stays null when the JSON omits it, and normalize keeps it null.
     */
    @SerializedName("mode_httpping")
    @Nullable
    public HttpPingConfig httpPingConfigModel = null;
    @SerializedName("mode_tcpping")
    @Nullable
    public TcpPingConfig tcpPingConfigModel = null;
    @SerializedName("mode_icmpping")
    @Nullable
    public IcmpPingConfig icmpPingConfigModel = null;
    @SerializedName("mode_tracert")
    @Nullable
    public TraceRouteConfig traceRouteConfigModel = null;


    /**
     * Prints every field, with the mode configs shown through their own toString or as null.
     */
    @NonNull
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
