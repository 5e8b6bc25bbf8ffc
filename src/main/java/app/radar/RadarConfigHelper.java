/*
 * Reads the dial-test config URL from the ServiceInfoManager value stored under
 * RadarUrlProvider.CONFIG_GET_KEY.
 */
package app.radar;

import androidx.annotation.NonNull;

import app.serviceinfo.ServiceInfoManager;

/**
 * 拨测配置拉取帮助类
 */
public final class RadarConfigHelper {

    @NonNull
    public static String readConfigUrl(RadarUrlProvider urlProvider) {
        return ServiceInfoManager.getInstance().getValue(RadarUrlProvider.CONFIG_GET_KEY);
    }

}
