package app.radar;

import androidx.annotation.NonNull;

import radar.host.RadarHostProvider;

/**
 * 拨测配置文件拉取的地址提供者接口
 */
public interface RadarUrlProvider extends RadarHostProvider {

    /** 从 ServiceInfo 读取拨测配置拉取地址时的 key */
    String CONFIG_GET_KEY = "LUBAN_RADAR_CONFIG_GET";

    /**
     * 返回拨测配置拉取地址, 拨测sdk会在其上拼接公共参数后请求配置.
     * 从 ServiceInfo 读取的方式见 {@link RadarConfigHelper#readConfigUrl}.
     *
     * @return 拨测配置拉取地址
     */
    @Override
    @NonNull
    String getHost();

}
