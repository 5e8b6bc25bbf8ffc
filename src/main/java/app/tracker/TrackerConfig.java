package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * 基础打点库配置接口
 *
 */

public interface TrackerConfig {

    /**
     * 应用外层版本号
     */
    String getAppVersion();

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
    String getSdkKey();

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
    int getBatchSize();

    /**
     * <b>上报地址</b>
     *
     * @return 上报地址
     */
    @NonNull
    String getReportUrl();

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
    long getMaxCacheSize();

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
    String getImei();

    /**
     * <b>手机 MAC 地址</b>
     *
     * @return 手机 MAC 地址
     */
    String getMacAddress();

    /**
     * <b>外网 IP</b>
     *
     * @return 外网 IP
     */
    String getIp();

    /**
     * <b>网络类型</b>
     *
     * @return 网络类型
     */
    String getNetworkType();

    /**
     * <b>获取应用的包名</b>
     *
     * @return 应用的包名
     */
    String getPackageName();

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
    String getLanguage();

    /**
     * <b>获取手机的地区码</b>
     *
     * @return 手机的地区码
     */
    String getRegion();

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
}
