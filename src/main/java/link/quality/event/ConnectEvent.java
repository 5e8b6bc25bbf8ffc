/*
 * Quality event for a connection attempt, holding the primary address's result, cost and cause,
 * the extra addresses that also failed, and network scores. LinkQualityFilter dedups it by address
 * and cause when stat is not "0", and TotalFlagMarker overwrites total_flag before it is tracked.
 */
package link.quality.event;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ConnectEvent implements LinkEvent {
    //上报状态
    public String stat = "";
    //域名
    public String host = "";
    //端口
    public String port = "";
    //耗时
    public String cost = "";
    //失败原因
    public String cause = "";
    //sdk 状态
    public String conn_state = "";
    //地址更新时间
    public String address_refresh_time = "";
    //当前活跃连接
    public List<String> active = new ArrayList<>();
    //是否首次额外上报标记
    public String total_flag = "0";

    /**
     * Each entry's host, port and cause feeds the filter's dedup check; null entries are skipped
     * there.
     */
    public @NonNull
    List<FailedAddr> other_failed_addrs = new ArrayList<>();

    public String net_status = "";
    public String net_score = "";
    public String stability_score = "";
    public String wait_score = "";

    /**
     * Per-address failure detail with the same fields as the primary address.
     */
    public static class FailedAddr {
        //域名
        public String host = "";
        //端口
        public String port = "";
        //耗时
        public String cost = "";
        //失败原因
        public String cause = "";
        //地址更新时间
        public String address_refresh_time = "";
    }

    @Override
    @NonNull
    public String getEventId(@NonNull String protocol) {
        String eventId;
        // A case-insensitive "tcp" gives the plain id; any other protocol is embedded, e.g. "quic"
        // gives "link_ca_quic_connect".
        if (protocol.equalsIgnoreCase("tcp")) {
            eventId = "link_ca_connect";
        } else {
            eventId = String.format("link_ca_%s_connect", protocol);
        }
        return eventId;
    }

    @Override
    @NonNull
    public String getLogType() {
        return "quality";
    }

    @Override
    public boolean isRealTime() {
        return false;
    }
}
