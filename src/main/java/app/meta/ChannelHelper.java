/*
 * Returns the ad code or channel code read from the installed apk through ChannelInfo.fromApk, or
 * an empty string if that read throws.
 */
package app.meta;

import app.user.AppContext;

/**
 * 获取渠道号
 * 注意 读取apk文件 为耗时操作
 */
public class ChannelHelper {
    //获取广告渠道
    public static String getAdCode() {
        String code = "";
        try {
            code = ChannelInfo.fromApk(AppContext.getContext()).adCode;
        } catch (Exception e) {
        }
        return code;
    }

    //获取渠道号
    public static String getChannelCode() {
        String code = "";
        try {
            code = ChannelInfo.fromApk(AppContext.getContext()).channelCode;
        } catch (Exception e) {
        }
        return code;
    }

}
