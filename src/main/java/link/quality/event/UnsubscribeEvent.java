/*
 * Quality event for an unsubscribe result (status, address, cost, cause, connection state) under a
 * fixed id. LinkQualityFilter lets it through only for tcp and never dedups it.
 */
package link.quality.event;

import androidx.annotation.NonNull;

public class UnsubscribeEvent implements LinkEvent {
    // 上报状态
    public String stat = "";
    // 域名
    public String host = "";
    // 端口
    public String port = "";
    // 耗时
    public String cost = "";
    // 失败原因
    public String cause = "";
    // sdk状态
    public String conn_state = "";

    @Override
    @NonNull
    public String getEventId(@NonNull String protocol) {
        return "link_ca_unsubscribe";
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
