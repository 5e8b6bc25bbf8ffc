/*
 * Holds the push connection configuration parsed from server JSON and derives per-channel address
 * settings from it. fromTimeConfig turns a TimeConfig into JSON, and fromJson maps that JSON onto
 * the annotated fields while keeping a JSONObject copy in originalJson. getChannelConfig then
 * reads channel data: the tcp type is rebuilt from the flat single_ips and link_ipv6s lists, and
 * every other type from a JSON object named after the type. Without originalJson, no channel
 * config can be produced.
 */
package app.core.connect.response;

import android.text.TextUtils;

import app.core.connect.ChannelConfig;
import app.dns.config.TimeConfig;
import app.json.Jsons;
import app.log.IkLog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接服务地址解析bean
 */
public class ConnConfigResponse {
    /**
     * Filled only by fromJson, not by field mapping; it stays null if the text cannot be reparsed,
     * which makes getChannelConfig return null for every type.
     */
    @Expose(serialize = false, deserialize = false)
    public JSONObject originalJson;

    /**
     * Passed to DedupFilter.setMinIntervalSeconds by the executor; it is 0 when the key is
     * missing.
     */
    @SerializedName(value = "maidian_merge_interval")
    public long maidian_merge_interval;

    /**
     * A non-zero value is reported as a server error only when both address lists are empty; when
     * addresses are present, the response is used anyway.
     */
    @SerializedName(value = "dm_error")
    public int dm_error;
    @SerializedName(value = "error_msg")
    public String error_msg;
    /**
     * Read from the key uaconnect_timeout.
     */
    @SerializedName(value = "uaconnect_timeout")
    public int connect_timeout;

    @SerializedName(value = "heartbeat_interval")
    public int heartbeat_interval;
    @SerializedName(value = "handshake_timeout")
    public int handshake_timeout;
    /**
     * Read from the key ua_login_timeout.
     */
    @SerializedName(value = "ua_login_timeout")
    public int login_timeout;
    @SerializedName(value = "subscribe_timeout")
    public int subscribe_timeout;

    @SerializedName(value = "sa_backup_connect_timeout")
    public int backup_connect_timeout;
    /**
     * Read from sa_backup_readtimeout, which has no underscore before timeout.
     */
    @SerializedName(value = "sa_backup_readtimeout")
    public int backup_read_timeout;

    /**
     * Entries are host:port strings, split on the colon by the executor and by
     * getTcpChannelConfig.
     */
    @SerializedName(value = "single_ips")
    public ArrayList<String> single_ips;

    /**
     * Each entry keeps its port as a string; it is parsed to an int only when the executor builds
     * hostV6.
     */
    @SerializedName(value = "link_ipv6s")
    public ArrayList<LinkAddress> link_ipv6s;
    @SerializedName(value = "single_backup_uri")
    public String[] single_backup_uri;

    @SerializedName(value = "link_session")
    public int link_session;


    @SerializedName(value = "qos_cache_timeout")
    public long qos_cache_timeout;
    @SerializedName(value = "qos_ack_interval")
    public long qos_ack_interval;

    @Nullable
    public static ConnConfigResponse fromJson(@NonNull String json) {
        // When Jsons returns null, no JSONObject copy is attempted and null is returned.
        ConnConfigResponse response = Jsons.fromJsonClass(json, ConnConfigResponse.class);
        if (response != null) {
            try {
                // The same text is parsed a second time into a JSONObject so that channel nodes
                // not mapped to fields can be read later; a parse failure is logged and leaves
                // originalJson null.
                response.originalJson = new JSONObject(json);
            } catch (JSONException e) {
                IkLog.logError("ConnConfigResponse", "obtain original json exception: " + e);
            }
        }
        return response;
    }

    @Nullable
    public static ConnConfigResponse fromTimeConfig(@NonNull TimeConfig timeConfig) {
        // Round-trips the TimeConfig through JSON; an empty string gives null without parsing.
        String json = Jsons.toJson(timeConfig);
        return TextUtils.isEmpty(json) ? null : ConnConfigResponse.fromJson(json);
    }


    private ChannelConfig getTcpChannelConfig(@NonNull String channelType) {
        ChannelConfig channelConfig = new ChannelConfig();
        channelConfig.type = channelType;
        channelConfig.score = 100;
        if (single_ips != null && !single_ips.isEmpty()) {//组装旧ip同以前的兼容
            channelConfig.ipv4 = new ArrayList<>();
            for (String ip : single_ips) {
                if (TextUtils.isEmpty(ip)) {
                    continue;
                }
                String[] split = ip.split(":");
                if (split.length == 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    ChannelConfig.Address2 address = new ChannelConfig.Address2();
                    address.ip = split[0];
                    address.port = split[1];
                    channelConfig.ipv4.add(address);
                }
            }
        }
        if (link_ipv6s != null && !link_ipv6s.isEmpty()) {
            channelConfig.ipv6 = new ArrayList<>();
            for (LinkAddress ipv6 : link_ipv6s) {
                if (ipv6 == null) {
                    continue;
                }
                ChannelConfig.Address2 address = new ChannelConfig.Address2();
                address.ip = ipv6.ipv6;
                address.port = ipv6.port;
                channelConfig.ipv6.add(address);
            }
        }
        return channelConfig;
    }

    /**
     * 获取指定通道配置。可能会返回null
     */
    @Nullable
    public ChannelConfig getChannelConfig(@NonNull String channelType) {
        // Without the raw JSON copy, no channel can be resolved, tcp included, because this check
        // runs first.
        if (this.originalJson == null) {
            return null;
        }


        // The match ignores case, so TCP or Tcp also takes this path, and the type is stored as it
        // was passed in.
        if (channelType.equalsIgnoreCase("tcp")) {
            //tcp 做特殊兼容处理
            return getTcpChannelConfig(channelType);
        }

        ChannelConfig channelConfig = new ChannelConfig();
        // Other types need an object keyed by the exact type name; a missing key or a non-object
        // value gives null.
        JSONObject channelNode = originalJson.optJSONObject(channelType);
        if (channelNode == null) {
            return null;
        }
        channelConfig.type = channelType;

        // A missing score yields -1, replacing the constructor default of 100.
        channelConfig.score = channelNode.optInt("score", -1);
        JSONArray ipv4 = channelNode.optJSONArray("ipv4");
        JSONArray ipv6 = channelNode.optJSONArray("ipv6");

        if (ipv4 != null) {
            channelConfig.ipv4 = Jsons.fromJsonType(ipv4.toString(),
                    TypeToken.getParameterized(ArrayList.class, ChannelConfig.Address2.class).getType());
        }

        if (ipv6 != null) {
            channelConfig.ipv6 = Jsons.fromJsonType(ipv6.toString(),
                    TypeToken.getParameterized(ArrayList.class, ChannelConfig.Address2.class).getType());
        }

        return channelConfig;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConnConfigResponse{" +
                "dm_error=" + dm_error +
                ", error_msg='" + error_msg + '\'' +
                ", connect_timeout=" + connect_timeout +
                ", heartbeat_interval=" + heartbeat_interval +
                ", handshake_timeout=" + handshake_timeout +
                ", login_timeout=" + login_timeout +
                ", subscribe_timeout=" + subscribe_timeout +
                ", backup_connect_timeout=" + backup_connect_timeout +
                ", backup_read_timeout=" + backup_read_timeout +
                ", single_ips=" + single_ips +
                ", link_session=" + link_session +
                ", single_backup_uri=" + Arrays.toString(single_backup_uri) +
                '}';
    }

    /**
     * One IPv6 endpoint from link_ipv6s, with the address and port kept as strings.
     */
    public static class LinkAddress {
        public String ipv6;
        public String port;

        @NonNull
        @Override
        public String toString() {
            return "LinkAddress{" +
                    "ip=" + ipv6 + '\'' +
                    ", port='" + port + '\'' +
                    '}';
        }
    }
}
