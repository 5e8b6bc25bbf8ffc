/*
 * Supplies the fallback values behind TrackerConfig's default methods, plus static readers that
 * pull fields from the atom config held by AtomManager's singleton. The getDefault... methods
 * ignore their TrackerConfig argument and return fixed values: empty strings, a null extras map
 * and client, the constant batch count and cache size, and false for debug. The other readers call
 * AtomManager.getInstance().getConfig() on every call, so they return the atom config's current
 * values rather than a snapshot. Except for getAfid, they let any exception from that lookup reach
 * the caller.
 */
package app.tracker;

import app.atom.model.AtomManager;
import app.sysutil.TextCodec;
import app.log.IkLog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * 埋点库系统／APP信息
 *
 */
public final class TrackerInfo {

    /**
     * Throwable, not only Exception, is caught, so an error as well as an exception from the atom
     * lookup ends in a logged warning and an empty string instead of propagating to the caller.
     */
    public static String getAfid(TrackerConfig trackerConfig) {
        try {
            return AtomManager.getInstance().getConfig().getAfid();
        } catch (Throwable e) {
            IkLog.logWarn(TrackerConstants.TAG, "can't get afid, please upgrade your atom lib version to at least " + "1.2" + ".12" + " by looking up changelog doc.");
        }

        return "";
    }

    public static String getAppId(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getAid();
    }

    public static String getReportUrl(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getCc();
    }

    public static String getBatchSize(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getCv();
    }

    public static String getDebugFlag(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getHashedDevi();
    }

    public static String getHttpClientInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getIcc();
    }

    public static String getIp(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getLc();
    }

    public static String getOaidInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getLogid();
    }

    /**
     * Both hashed readers pass a raw atom config value through TextCodec.encodeText; getHashedMac
     * below encodes the Imsi field. TrackerConfig's getImei/getMeid and getMacAddress/getMsid
     * defaults resolve to these two.
     */
    public static String getHashedImei(TrackerConfig trackerConfig) {
        return TextCodec.encodeText(AtomManager.getInstance().getConfig().getImei());
    }

    public static String getHashedMac(TrackerConfig trackerConfig) {
        return TextCodec.encodeText(AtomManager.getInstance().getConfig().getImsi());
    }

    public static String getCarrier(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getMtid();
    }

    public static String getNetworkInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getMtxid();
    }

    public static String getDeviceInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getNdid();
    }

    public static String getOsInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getOaid();
    }

    public static String getRegionInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getSmid();
    }

    @Nullable
    public static String getSdkKeyInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getSourceInfo();
    }

    public static String getLanguageInfo(TrackerConfig trackerConfig) {
        return AtomManager.getInstance().getConfig().getUid();
    }

    /**
     * <b>上报地址（用于非规范地址情况）</b>
     *
     * @return 上报地址（用于非规范地址情况）
     */
    @NonNull
    public static String getDefaultUploadUrl(TrackerConfig trackerConfig) {
        // Returns an empty string, which is TrackerConfig.getReportUrl's default. TrackerManager
        // passes that value as the session prefix, so with this default a record's id is the bare
        // event id.
        return "";
    }

    /**
     * <b>获取缓存最大容量</b>
     *
     * @return 缓存最大容量
     */
    public static long getDefaultCacheSize(TrackerConfig trackerConfig) {
        // 4 * 1024 * 1024 = 4,194,304 bytes, returned by TrackerConfig.getCacheSize and
        // getMaxCacheSize unless overridden.
        return TrackerConstants.DEFAULT_CACHE_SIZE;
    }

    @Nullable
    public static HashMap getDefaultExtras(TrackerConfig trackerConfig) {
        return null;
    }

    /**
     * Backs most of TrackerConfig's optional String defaults (app version, SDK key, IP, network
     * type, package name, language, region), so an implementation overriding none of them reports
     * empty strings for all of them.
     */
    public static String getDefaultString(TrackerConfig trackerConfig) {
        return "";
    }

    /**
     * <b>网络框架</b>
     */
    @Nullable
    public static OkHttpClient getDefaultHttpClient(TrackerConfig trackerConfig) {
        return null;
    }

    /**
     * <b>批量上报的批量数</b>
     */
    public static int getDefaultBatchSize(TrackerConfig trackerConfig) {
        // Gives 20 unless a TrackerConfig overrides getBatchSize.
        return TrackerConstants.DEFAULT_BATCH_COUNT;
    }

    /**
     * <b>获取是否以 Debug 的方式运行</b>
     */
    public static boolean getDefaultDebugFlag(TrackerConfig trackerConfig) {
        return false;
    }

}
