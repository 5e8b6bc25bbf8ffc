/*
 * Mutable settings for one long connection: target host and port, timeouts, heartbeat interval,
 * protocol codec, session, logger, a JSON supplier and a key provider. Fields are public and
 * assigned directly. The getters add a fallback or a state check where a value is required.
 */
package q.a.e0.f.g.config;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import java.util.function.Supplier;

import tcp.protocol.codes.VersionConstants;

import app.util.misc.SdkLogger;
import app.core.tcp.connection.util.Tasks;
import app.core.tcp.connection.util.key.KeyProvider;

import q.a.e0.f.f.uint.UInt32;

import tech.fenmeria.tcpping.conn.codec.uint.UInt16;

public class ConnectionConfig {

    public static final int DEFAULT_TIMEOUT = 10_000;
    public static final int DEFAULT_MAX_RETRY = 10;

    /**
     * Created with every config instance, even when executor is later assigned; getExecutor
     * returns it only while executor is null.
     */
    public final ScheduledExecutorService defaultExecutor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledExecutorService executor;

    public String host;
    public int port;
    /**
     * IntRange is a lint annotation and is not checked at runtime, so a value below 1000 assigned
     * here is kept as written.
     */
    @androidx.annotation.IntRange(from = 1000) public int connectTimeout = DEFAULT_TIMEOUT;
    @androidx.annotation.IntRange(from = 1000) public int handshakeTimeout = DEFAULT_TIMEOUT;
    @androidx.annotation.IntRange(from = 1000) public int loginTimeout = DEFAULT_TIMEOUT;
    public SdkLogger logger;
    public UInt16 codec = VersionConstants.VERSION_CURRENT;

    @androidx.annotation.IntRange(from = 1) public int heartbeatInterval = 10;

    public UInt32 uidSession;
    public Supplier<JSONObject> json;
    public KeyProvider rsaManager;

    @NonNull
    public ScheduledExecutorService getExecutor() {
        return executor == null ? defaultExecutor : executor;
    }

    /**
     * May return null, since uidSession has no default.
     */
    public UInt32 getSession() {
        return uidSession;
    }

    public JSONObject getJson() {
        // Fails through Tasks.checkState when no supplier is set; otherwise the supplier runs on
        // every call, so callers get whatever it returns at that moment.
        Tasks.checkState(json != null, "没有配置原子信息");
        return json.get();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public int getHandshakeTimeout() {
        return handshakeTimeout;
    }

    public SdkLogger getLogger() {
        return logger;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    @NonNull
    public KeyProvider getRsaManager() {
        // Checked the same way as getJson, so a missing key provider fails here instead of
        // surfacing later as a null.
        Tasks.checkState(rsaManager != null, "rsaManager == null");
        return rsaManager;
    }
}
