/*
 * Keeps the push connection configuration current by pulling it through TimeConfigManager and
 * turning each result into a ConnConfig for a ConnectionManager. start stores the manager,
 * initializes TimeConfigManager if needed and registers networkListener for refresh results; stop
 * disables refresh and unregisters it, while fetchConfig requests one result on demand and also
 * reports to a ConnConfigCallback. Both paths parse the TimeConfig into a ConnConfigResponse, set
 * the DedupFilter interval, and then either build a ConnConfig and pass it to setProtocolListener
 * or send a ConnEvent error through dispatchEvent. Results reach the manager only once the
 * listener field has been set, as start does.
 */
package app.core.connect;

import android.app.Application;
import android.text.TextUtils;

import app.channel2.ChannelFactoryLoader;
import app.conn.address.BracketedAddress;
import app.conn.address.PlainAddress;
import app.connection.ConnConfig;
import app.connection.IpManager;
import app.core.connect.event.ConnEvent;
import app.core.connect.response.ConnConfigResponse;
import app.dns.callback.ConfigListener;
import app.dns.callback.FetchCallback;
import app.dns.config.TimeConfig;
import app.log.IkLog;
import app.push2.ConnectionManager;
import app.serviceinfo.ServiceInfoManager;
import app.status.DedupFilter;
import app.timeconfig.TimeConfigManager;
import app.util.misc.LogHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Set;

/**
 * 拉取推送通道配置。
 */
public class ConnConfigRefreshExecutor {
    public static final String TAG = "ConnConfigRefreshExecutor";

    /**
     * 配置更新对应的服务名定义
     */
    public static final String CONFIG_REFRESH_KEY = "CONNECT_CONFIG_REFRESH";

    /**
     * Single shared instance; its networkListener is created during class initialization, so start
     * and stop add and remove the same object.
     */
    public static final ConnConfigRefreshExecutor INSTANCE = new ConnConfigRefreshExecutor();

    public static ConnConfigRefreshExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Receives built configs and error events; while it is null, both are dropped.
     */
    public ConnectionManager listener;

    /**
     * The host argument matters only when TimeConfigManager is not yet initialized, and an empty
     * host falls back to the value stored under CONFIG_REFRESH_KEY. Refresh is enabled under TAG
     * so that stop can disable the same registration.
     */
    public void start(Application application, ConnectionManager listener, String host) {
        this.listener = listener;
        if (!TimeConfigManager.getInstance().isInitialized()) {
            //TimeConfig未初始化的情况
            if (TextUtils.isEmpty(host)) {
                host = ServiceInfoManager.getInstance().getValue(CONFIG_REFRESH_KEY);
            }
            TimeConfigManager.getInstance().init(application, host);
        }
        TimeConfigManager.getInstance().setRefreshEnabled(TAG, true);
        TimeConfigManager.getInstance().addListener(networkListener);
        IkLog.logInfo(TAG, "startRefreshConfig");
    }

    /**
     * Returns whether IpManager reports an empty cache; dispatchEvent sends nothing when this is
     * false.
     */
    private boolean isNetworkReady() {
        return IpManager.isCacheEmpty();
    }

    public final ConfigListener networkListener = createNetworkListener();

    private ConfigListener createNetworkListener() {
        return new ConfigListener() {
            @Override
            public void onSuccess(@NonNull TimeConfig timeConfig) {
                // The TimeConfig is serialized back to JSON and reparsed; null means the JSON was
                // empty or Jsons produced no object.
                ConnConfigResponse connConfigResponse = ConnConfigResponse.fromTimeConfig(timeConfig);
                if (connConfigResponse != null) {
                    // The interval is applied from any parsed response before the address check,
                    // so it takes effect even when the response is rejected below.
                    DedupFilter.setMinIntervalSeconds(connConfigResponse.maidian_merge_interval);
                }
                // A response is usable when at least one of single_ips or link_ipv6s is non-empty;
                // entries are not validated here, so a list of only malformed entries still passes
                // and yields empty host lists.
                if (connConfigResponse == null
                        || ((connConfigResponse.single_ips == null || connConfigResponse.single_ips.isEmpty())
                        && (connConfigResponse.link_ipv6s == null || connConfigResponse.link_ipv6s.isEmpty()))
                ) {
                    // The code is ERROR_CODE_NO_IPS (1003) when the server reported no error and
                    // -1 when dm_error is non-zero. Example: a null response gives code 1003, arg1
                    // 200, arg2 -1 and the message dm_error=-1, error_msg=parse failed.
                    int errorCode = ConnConfigCallback.ERROR_CODE_NO_IPS;
                    if (connConfigResponse != null && connConfigResponse.dm_error != 0) {
                        errorCode = -1;
                    }
                    int tempDmError = connConfigResponse == null ? -1 : connConfigResponse.dm_error;
                    String tempMsg = connConfigResponse == null ? "parse failed" : connConfigResponse.error_msg;
                    String exceptionDesc = String.format("dm_error=%s, error_msg=%s ", tempDmError, tempMsg);
                    dispatchEvent(errorCode, 200, tempDmError, exceptionDesc);
                    return;
                }
                ConnConfig connConfig = buildConnConfig(connConfigResponse);
                // No event is sent on success, and without a listener the built config is
                // discarded.
                if (listener != null) {
                    listener.setProtocolListener(connConfig);
                }
            }

            // Transport failures go out through reportError as an event with arg1 and arg2 both
            // set to -1.
            @Override
            public void onFailure(int errorCode, @NonNull String msg, @Nullable Throwable e) {
                String exceptionDesc = String.format("IKBaseNetwork errorCode=%s, msg=%s, e=%s", errorCode, msg, e);
                reportError(errorCode, exceptionDesc);
            }
        };
    }

    /**
     * Copies timeouts, intervals, backup settings and QoS values as they are, then fills the IPv4,
     * IPv6 and per-channel lists. Zero values from missing JSON keys pass through unchanged.
     */
    @NonNull
    private ConnConfig buildConnConfig(@NonNull ConnConfigResponse response) {
        // One timestamp is shared by every address built from this response.
        long now = System.currentTimeMillis();
        // 构建ConnConfig
        ConnConfig connConfig = new ConnConfig();
        {
            connConfig.connectTimeout = response.connect_timeout;
            connConfig.handshakeTimeout = response.handshake_timeout;
            connConfig.loginTimeout = response.login_timeout;
            connConfig.heartbeatInterval = response.heartbeat_interval;
            connConfig.subscribeTimeout = response.subscribe_timeout;

            connConfig.backupConnectTimeout = response.backup_connect_timeout;
            connConfig.backupReadTimeout = response.backup_read_timeout;
            connConfig.singleBackupUri = response.single_backup_uri;
            connConfig.linkSession = response.link_session;

            connConfig.qosMsgCacheTimeout = response.qos_cache_timeout;
            connConfig.qosMsgAckInterval = response.qos_ack_interval;
        }

        fillSingleIps(response, now, connConfig);
        // ipv6
        fillLinkIpv6s(response, now, connConfig);

        // 其他通道可能不返回，可兼容覆盖
        fillChannelConfigs(response, connConfig);

        LogHelper.debug(TAG, "TimeConfig = " + connConfig);
        return connConfig;
    }

    /**
     * Rebuilds host from single_ips entries of the form host:port; a null list leaves host as an
     * empty list rather than null.
     */
    private void fillSingleIps(@NonNull ConnConfigResponse response, long now, ConnConfig connConfig) {
        {
            // 兼容组装old ip
            connConfig.host = new ArrayList<>();
            if (response.single_ips != null) {
                for (String item : response.single_ips) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    String[] addrPair = item.split(":");
                    if (addrPair.length != 2) {
                        continue;
                    }
                    // A non-numeric port throws; the entry is logged and only that entry is
                    // dropped.
                    try {
                        connConfig.host.add(new PlainAddress(addrPair[0], Integer.parseInt(addrPair[1]), now));
                    } catch (NumberFormatException nfe) {
                        IkLog.logWarn(TAG, "find wrong conn address: " + item);
                    }
                }
            }
        }
    }

    /**
     * Builds hostV6 from link_ipv6s. The port is parsed before the address is checked, so a null
     * or non-numeric port is logged even when ipv6 is empty.
     */
    private void fillLinkIpv6s(@NonNull ConnConfigResponse response, long now, ConnConfig connConfig) {
        connConfig.hostV6 = new ArrayList<>();
        if (response.link_ipv6s != null) {
            for (ConnConfigResponse.LinkAddress item : response.link_ipv6s) {
                if (item == null) {
                    continue;
                }
                try {
                    String ipv6 = item.ipv6;
                    int port = Integer.parseInt(item.port);
                    // Entries with an empty ipv6 are dropped without a log line.
                    if (!TextUtils.isEmpty(item.ipv6)) {
                        connConfig.hostV6.add(new BracketedAddress(ipv6, port, now));
                    }
                } catch (NumberFormatException nfe) {
                    IkLog.logWarn(TAG, "find wrong conn address: " + item);
                }
            }
        }
    }

    /**
     * Adds a ChannelConfig for each registered channel type that the response describes and omits
     * types without an entry. channelConfigs is replaced with a new list on each call, which may
     * stay empty.
     */
    private void fillChannelConfigs(@NonNull ConnConfigResponse response, ConnConfig connConfig) {
        Set<String> channelTypes = ChannelFactoryLoader.getTypes();
        connConfig.channelConfigs = new ArrayList<>();
        for (String type : channelTypes) {
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            ChannelConfig channelConfig = response.getChannelConfig(type);
            if (channelConfig != null) {
                connConfig.channelConfigs.add(channelConfig);
            }
        }
    }

    /**
     * Packs the code, message and two integer arguments into a ConnEvent for the listener, and
     * drops it when isNetworkReady is false or no listener is set. arg1 carries 200 for rejected
     * responses and -1 for transport failures.
     */
    private void dispatchEvent(int code, int arg1, int arg2/*可选field*/, String message) {
        if (!isNetworkReady() || listener == null) {
            return;
        }
        ConnEvent connEvent = new ConnEvent();
        connEvent.code = code;
        connEvent.message = message;
        connEvent.arg1 = arg1;
        connEvent.arg2 = arg2;
        listener.sendPayload(connEvent);
    }

    private void reportError(int errorCode, String exceptionDesc) {
        dispatchEvent(errorCode, -1, -1, exceptionDesc);
    }

    /**
     * The listener field is kept, so a later fetchConfig result still reaches it.
     */
    public void stop() {
        TimeConfigManager.getInstance().setRefreshEnabled(TAG, false);
        TimeConfigManager.getInstance().removeListener(networkListener);
        IkLog.logInfo(TAG, "stopRefreshConfig");
    }

    /**
     * Requests one config outside the refresh cycle. The result goes to the listener the same way
     * a refresh result does and, when callback is non-null, to the callback as well.
     */
    public void fetchConfig(@Nullable ConnConfigCallback callback) {
        TimeConfigManager.getInstance().requestConfig(new FetchCallback() {
            @Override
            public void onFailure(int errorCode, @NonNull String msg, @Nullable Throwable e) {
                String exceptionDesc = String.format("IKBaseNetwork errorCode=%s, msg=%s, e=%s", errorCode, msg, e);
                reportError(errorCode, exceptionDesc);

                if (callback != null) {
                    // Failure codes 1002 and 1003 map to ERROR_CODE_DM and ERROR_CODE_NO_IPS; 1001
                    // and every other code map to ERROR_CODE_DEFAULT, so 500, for example, becomes
                    // 1001.
                    if (errorCode == 1001) {
                        callback.onError(ConnConfigCallback.ERROR_CODE_DEFAULT, exceptionDesc);
                    } else if (errorCode == 1002) {
                        callback.onError(ConnConfigCallback.ERROR_CODE_DM, exceptionDesc);
                    } else if (errorCode == 1003) {
                        callback.onError(ConnConfigCallback.ERROR_CODE_NO_IPS, exceptionDesc);
                    } else {
                        callback.onError(ConnConfigCallback.ERROR_CODE_DEFAULT, exceptionDesc);
                    }
                }
            }


            @Override
            public void onSuccess(@NonNull TimeConfig timeConfig) {
                // Applies the same parsing and rejection rule as networkListener, with the
                // callback told too.
                ConnConfigResponse connConfigResponse = ConnConfigResponse.fromTimeConfig(timeConfig);
                if (connConfigResponse != null) {
                    DedupFilter.setMinIntervalSeconds(connConfigResponse.maidian_merge_interval);
                }
                if (connConfigResponse == null
                        || ((connConfigResponse.single_ips == null || connConfigResponse.single_ips.isEmpty())
                        && (connConfigResponse.link_ipv6s == null || connConfigResponse.link_ipv6s.isEmpty()))
                ) {
                    int errorCode = ConnConfigCallback.ERROR_CODE_NO_IPS;
                    if (connConfigResponse != null && connConfigResponse.dm_error != 0) {
                        errorCode = -1;
                    }
                    int tempDmError = connConfigResponse == null ? -1 : connConfigResponse.dm_error;
                    String tempMsg = connConfigResponse == null ? "parse failed" : connConfigResponse.error_msg;
                    String exceptionDesc = String.format("dm_error=%s, error_msg=%s ", tempDmError, tempMsg);
                    dispatchEvent(errorCode, 200, tempDmError, exceptionDesc);

                    // The callback gets ERROR_CODE_DM for a non-zero dm_error and
                    // ERROR_CODE_NO_IPS otherwise, including for a null response, and its message
                    // text differs from the event's.
                    if (callback != null) {
                        if (connConfigResponse != null && connConfigResponse.dm_error != 0) {
                            callback.onError(ConnConfigCallback.ERROR_CODE_DM, String.format("dm_error=%s, error_msg=%s", tempDmError, tempMsg));
                        } else {
                            callback.onError(ConnConfigCallback.ERROR_CODE_NO_IPS, String.format("single_ips=null or empty,  error_msg=%s", tempMsg));
                        }
                    }
                    return;
                }
                ConnConfig connConfig = buildConnConfig(connConfigResponse);
                if (listener != null) {
                    listener.setProtocolListener(connConfig);
                }

                // The callback receives the same ConnConfig object that was passed to the
                // listener.
                if (callback != null) {
                    callback.onSuccess(connConfig);
                }
            }
        });
    }
}
