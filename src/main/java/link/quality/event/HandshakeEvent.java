/*
 * Quality event for the handshake result: status, address, cost, cause, connection state, active
 * connections and network scores. Its id varies by protocol; the filter dedups it when stat is not
 * "0", and TotalFlagMarker rewrites total_flag.
 */
package link.quality.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 服务↔客户端 握手结果
 */
public class HandshakeEvent implements LinkEvent {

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
    public @Nullable List<String> active = null;
    //是否首次额外上报标记
    public String total_flag = "0";

    public String net_status = "";
    public String net_score = "";
    public String stability_score = "";
    public String wait_score = "";

    @Override
    @NonNull
    public String getEventId(@NonNull String protocol) {
        String eventId;
        // Comparing from the literal lets a null protocol reach the else branch, where
        // String.format yields "link_ca_null_handshake".
        if ("tcp".equalsIgnoreCase(protocol)) {
            eventId = "link_ca_handshake";
        } else {
            eventId = String.format("link_ca_%s_handshake", protocol);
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
