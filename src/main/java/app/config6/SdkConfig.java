/*
 * Collects the settings of the long-lived connection: timeouts, retry and batch limits, heartbeat
 * timing, an optional executor and logger, suppliers for the peer address and raw JSON
 * configuration, and listener lists. Where a default exists the getter fills it in: the executor
 * falls back to a built-in single-thread scheduler and the logger to SdkLogger.DEFAULT. The raw
 * configuration and crypto provider getters instead check that a value was set. Fields are public
 * and set directly, and only sessionInfo is volatile.
 */
package app.config6;

import app.conn.address.PeerAddress;
import app.codec.unsigned.UInt32;
import conn.crypto.CryptoProvider;
import app.util.misc.CommonUtils;
import app.util.misc.SdkLogger;
import app.conn.session.SessionFactory;
import app.cache.ops.PageCallback;
import app.cache.events.DispatchListener;
import app.cache.listener.PageListener;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import java.util.function.Supplier;

public class SdkConfig {

    public static final int MAX_ATTEMPTS = 5;

    /**
     * Defaults for the long-typed connectTimeout and readTimeout fields. These are separate from
     * the int millisecond fields below, which start at DEFAULT_TIMEOUT.
     */
    public static final long LONG_TIMEOUT = 20000L;
    public static final long SHORT_TIMEOUT = 10000L;
    public static final int DEFAULT_RETRIES = 10;

    public static final int DEFAULT_BATCH = 200;
    public static final int DEFAULT_TIMEOUT = 5000;
    public static final int DEFAULT_TTL = 600;
    /**
     * Volatile so that a value written on one thread is visible to getSessionInfo on another.
     */
    public volatile UInt32 sessionInfo;
    public SdkLogger keyStore;
    public ScheduledExecutorService customExecutor;
    @Deprecated
    public Supplier<PeerAddress> addressProvider;
    public Supplier<JSONObject> rawConfig;
    public CryptoProvider rsaManager;
    @NonNull
    public SessionFactory transport;
    /**
     * 在 {@link #getExecutor()} 中使用
     */
    public final ScheduledExecutorService defaultExecutor =
            Executors.newSingleThreadScheduledExecutor();
    public long connectTimeout = LONG_TIMEOUT;
    public long readTimeout = SHORT_TIMEOUT;
    public boolean enabled = false;
    /**
     * The IntRange annotations are lint hints only; nothing here rejects a smaller value at run
     * time.
     */
    @IntRange(from = 1)
    public int maxRetries = DEFAULT_RETRIES;
    /** Seconds between heartbeats. */
    @IntRange(from = 1)
    public int heartbeatInterval = 10;
    @IntRange(from = 1000)
    public int heartbeatMs = DEFAULT_TIMEOUT;
    @IntRange(from = 1000)
    public int connectTimeoutMs = DEFAULT_TIMEOUT;
    @IntRange(from = 1000)
    public int readTimeoutMs = DEFAULT_TIMEOUT;
    @IntRange(from = 1000)
    public int writeTimeoutMs = DEFAULT_TIMEOUT;
    @IntRange(from = 1)
    public long sessionTtl = DEFAULT_TTL;
    @IntRange(from = 1)
    public long retryDelayMs = 5;
    @IntRange(from = 1)
    public int batchSize = DEFAULT_BATCH;
    public List<PageCallback> lifecycleListeners = null;
    public List<DispatchListener> dataListeners = null;
    public List<PageListener> channels = null;

    @NonNull
    public ScheduledExecutorService getExecutor() {
        // Read once into a local so the null check and the returned value agree.
        ScheduledExecutorService customExecutor = this.customExecutor;
        return customExecutor == null ? defaultExecutor : customExecutor;
    }

    public UInt32 getSessionInfo() {
        return sessionInfo;
    }

    public JSONObject getRawConfig() {
        // Guarded by checkStateWithMessage on rawConfig being set; the supplier is invoked on
        // every call and nothing is cached.
        CommonUtils.checkStateWithMessage(rawConfig != null, "没有配置原子信息");
        return rawConfig.get();
    }

    @Nullable
    public List<PageListener> getChannels() {
        return channels;
    }

    @NonNull
    public SessionFactory getTransport() {
        return transport;
    }

    @Nullable
    public List<DispatchListener> getDataListeners() {
        return dataListeners;
    }

    @Nullable
    public List<PageCallback> getLifecycleListeners() {
        return lifecycleListeners;
    }

    public int getHeartbeatMs() {
        return heartbeatMs;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public SdkLogger getKeyStore() {
        return keyStore;
    }

    @NonNull
    public SdkLogger getLogger() {
        SdkLogger logger = keyStore;
        return logger == null ? SdkLogger.DEFAULT : logger;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    @Nullable
    public PeerAddress getAddressProvider() {
        Supplier<PeerAddress> addressProvider = this.addressProvider;
        // Returns null when no supplier is set; otherwise the supplier runs again on every call.
        return addressProvider == null ? null : addressProvider.get();
    }

    @NonNull
    public CryptoProvider getRsaManager() {
        CommonUtils.checkStateWithMessage(rsaManager != null, "rsaManager == null");
        return rsaManager;
    }

    public int getWriteTimeoutMs() {
        return writeTimeoutMs;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
