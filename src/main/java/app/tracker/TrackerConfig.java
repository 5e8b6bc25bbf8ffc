package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import app.atom.model.AtomManager;

/**
 * 基础打点库配置接口
 *
 */

public interface TrackerConfig {

    /**
     * 应用外层版本号
     */
    default String getAppVersion() { return TrackerInfo.getDefaultString(this); }

    /**
     * 渠道号
     */
    String getChannel();

    /**
     * 用户ID
     */
    String getUid();

    /**
     * SDK版本号
     */
    String getCv();

    /**
     * SDK Key
     */
    @Nullable
    default String getSdkKey() { return TrackerInfo.getDefaultString(this); }

    /**
     * TrackerInfo.getAppId reads this value from AtomManager without a fallback, so an
     * implementation that delegates there passes any lookup failure on to its caller.
     */
    String getAppId();

    /**
     * TrackerInfo.getAfid falls back to an empty string when the AtomManager lookup fails, so an
     * implementation that delegates there may return "" instead of throwing.
     */
    String getAfid();

    /**
     * <b>是否以 DEBUG 的方式运行</b>
     *
     * @return <code>true</code> 将以 DEBUG 的方式运行，<code>false</code> 则不然
     */
    boolean isDebug();

    /**
     * <b>批量上报的批量数</b>
     */
    default int getBatchSize() { return TrackerInfo.getDefaultBatchSize(this); }

    /**
     * <b>上报地址</b>
     *
     * @return 上报地址
     */
    @NonNull
    default String getReportUrl() { return TrackerInfo.getDefaultUploadUrl(this); }

    /**
     * <b>上报地址（用于非规范地址情况）</b>
     *
     * @return 上报地址（用于非规范地址情况）
     */
    @NonNull
    String getUploadUrl();

    /**
     * <b>获取缓存最大容量</b>
     *
     * @return 缓存最大容量
     */
    default long getMaxCacheSize() { return getCacheSize(); }

    /**
     * <b>设备标识 OAID</b>
     *
     * @return OAID
     */
    String getOaid();

    /**
     * <b>手机的 Android ID</b>
     *
     * @return 手机的 Android ID
     */
    String getAndroidId();

    /**
     * <b>手机的 IMEI</b>
     *
     * @return IMEI
     */
    default String getImei() { return getHashedImei(); }

    /**
     * <b>手机 MAC 地址</b>
     *
     * @return 手机 MAC 地址
     */
    default String getMacAddress() { return getHashedMac(); }

    /**
     * <b>外网 IP</b>
     *
     * @return 外网 IP
     */
    default String getIp() { return TrackerInfo.getDefaultString(this); }

    /**
     * <b>网络类型</b>
     *
     * @return 网络类型
     */
    default String getNetworkType() { return TrackerInfo.getDefaultString(this); }

    /**
     * <b>获取应用的包名</b>
     *
     * @return 应用的包名
     */
    default String getPackageName() { return TrackerInfo.getDefaultString(this); }

    /**
     * <b>获取手机的品牌、型号</b>
     *
     * @return 手机的品牌、型号
     */
    String getDeviceModel();

    /**
     * <b>获取手机操作系统版本</b>
     *
     * @return 手机操作系统版本
     */
    String getOsVersion();

    /**
     * <b>获取手机的语言码</b>
     *
     * @return 手机的语言码
     */
    default String getLanguage() { return TrackerInfo.getDefaultString(this); }

    /**
     * <b>获取手机的地区码</b>
     *
     * @return 手机的地区码
     */
    default String getRegion() { return TrackerInfo.getDefaultString(this); }

    /**
     * <b>额外参数</b>
     *
     * @return 额外参数
     */
    @Nullable
    HashMap<String, String> getExtras();

    /**
     * <b>网络框架</b>
     *
     * @return 网络框架，非空时设置给网络库
     */
    @Nullable
    OkHttpClient getHttpClient();

    // The atom parameters TrackerAtomManager sends, read from the atom config unless overridden.
    default String getLc() { return AtomManager.getInstance().getConfig().getLc(); }

    default String getCc() { return AtomManager.getInstance().getConfig().getCc(); }

    default String getEvid() { return AtomManager.getInstance().getConfig().getHashedDevi(); }

    default String getSmid() { return AtomManager.getInstance().getConfig().getSmid(); }

    default String getNdid() { return AtomManager.getInstance().getConfig().getNdid(); }

    default String getSourceInfo() { return AtomManager.getInstance().getConfig().getSourceInfo(); }

    default String getLogid() { return AtomManager.getInstance().getConfig().getLogid(); }

    default String getMsid() { return getHashedMac(); }

    default String getMeid() { return getHashedImei(); }

    default String getEaid() { return getAppId(); }

    default String getEicc() { return getHttpClientInfo(); }

    default String getMtid() { return getCarrier(); }

    default String getMtxid() { return getNetworkInfo(); }

    default String getHashedMac() { return TrackerInfo.getHashedMac(this); }

    default String getHashedImei() { return TrackerInfo.getHashedImei(this); }

    default String getHttpClientInfo() { return TrackerInfo.getHttpClientInfo(this); }

    default String getCarrier() { return TrackerInfo.getCarrier(this); }

    default String getNetworkInfo() { return TrackerInfo.getNetworkInfo(this); }

    default long getCacheSize() { return TrackerInfo.getDefaultCacheSize(this); }

    String getDeviceId();

    String getAppExtra();

    String getSessionId();

    int getExpireDays();

    String getProvidedUid();
}
