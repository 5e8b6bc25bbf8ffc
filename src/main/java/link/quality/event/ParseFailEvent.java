/*
 * Quality event for a message that could not be parsed, carrying the packet command, sequence,
 * server result code, body length and cause alongside connection state, scores and address.
 */
package link.quality.event;

import androidx.annotation.NonNull;

/**
 * 消息解析失败上报
 */
public class ParseFailEvent implements LinkEvent {


    public String cmd = "";
    // 通道包序号
    public String seq = "";
    // 预定义字段
    public String version = "";
    // 服务端错误码
    public String rescode = "";
    // 包体长度
    public String body_len = "";
    // 解析失败原因
    public String cause = "";
    // sdk状态
    public String conn_state = "";

    public String net_status = "";
    public String net_score = "";
    public String stability_score = "";
    public String wait_score = "";

    public String host = "";
    public String port = "";

    @Override
    @NonNull
    public String getEventId(@NonNull String protocol) {
        // The id ignores the protocol, and LinkQualityFilter passes this event only for tcp,
        // dropping it over quic.
        return "link_ca_parse_fail";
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
