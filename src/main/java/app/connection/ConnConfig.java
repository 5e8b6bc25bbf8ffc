/*
 * Plain mutable holder for connection settings: timeouts, intervals, session, QoS values, channel
 * configs, and IPv4, bracketed and single backup addresses. It does no validation or conversion;
 * its only behavior is toString, which prints every field for logging.
 */
package app.connection;

import androidx.annotation.NonNull;

import app.conn.address.BracketedAddress;
import app.conn.address.PlainAddress;
import app.core.connect.ChannelConfig;

import java.util.Arrays;
import java.util.List;

public class ConnConfig {
    public int backupConnectTimeout;
    public int backupReadTimeout;
    public int connectTimeout;
    public int handshakeTimeout;
    public int heartbeatInterval;
    public int linkSession;
    public int loginTimeout;
    public long qosMsgAckInterval;
    public long qosMsgCacheTimeout;
    public int subscribeTimeout;
    public List<ChannelConfig> channelConfigs;
    public List<PlainAddress> host;
    public List<BracketedAddress> hostV6;
    public String singleBackupUri[];

    @Override
    @NonNull
    public String toString() {
        // Arrays.toString is needed for singleBackupUri because a bare array would print its
        // identity hash. The lists print through their own toString, and a null field prints as
        // null.
        return "ConnConfig{heartbeat_interval=" + heartbeatInterval + ", connect_timeout=" + connectTimeout + ", handshake_timeout=" + handshakeTimeout + ", login_timeout=" + loginTimeout + ", subscribe_timeout=" + subscribeTimeout + ", backup_connect_timeout=" + backupConnectTimeout + ", backup_read_timeout=" + backupReadTimeout + ", link_session=" + linkSession + ", qos_msg_cache_timeout=" + qosMsgCacheTimeout + ", qos_msg_ack_interval=" + qosMsgAckInterval + ", host=" + host + ", hostV6=" + hostV6 + ", single_backup_uri=" + Arrays.toString(singleBackupUri) + ", channelConfigs=" + channelConfigs + "}";
    }
}
