/*
 * Singleton facade for the SDK-level side of the WeChat module: registering the app, checking
 * installation, requesting an auth code and managing listeners. Registration, install checks and
 * code requests go to WechatAccountManager. Listeners go to WechatResponseDispatcher, which calls
 * them only for responses other than auth results.
 */
package app.wechat;

import android.content.Context;

import androidx.annotation.NonNull;

import app.wechat.callback.WechatCodeCallback;
import app.wechat.callback.WechatResponseListener;
import app.wechat.core.WechatAccountManager;
import app.wechat.core.WechatResponseDispatcher;

/**
 * 微信SDK外观类。
 * 外观模式,通过外观外封装了组件之间,组件与外界之间的操作,简化组件使用。
 */
public class WechatSdk {

    public static final WechatSdk INSTANCE = new WechatSdk();


    public static WechatSdk getInstance() {
        return INSTANCE;
    }

    /**
     * 添加微信事件监听.
     *
     * @param listener 微信事件监听器，不能为null.
     */
    public void addListener(@NonNull WechatResponseListener listener) {
        WechatResponseDispatcher.getInstance().addListener(listener);
    }

    /**
     * 查询微信Code。
     *
     * @param callback 微信Code回调。
     */
    public void requestWechatCode(@NonNull WechatCodeCallback callback) {
        // Starts an auth request without the one-second throttle used by login and bind; the
        // callback receives only the code string.
        WechatAccountManager.getInstance().getWechatCode(callback);
    }

    /**
     * 微信APP是否已经安装.
     *
     * @return true: 已安装; false: 未安装.
     */
    public boolean isWechatAppInstalled() {
        return WechatAccountManager.getInstance().isWechatAppInstalled();
    }

    /**
     * 注册第三方应用到微信。
     *
     * @param context Application context.
     * @param appId   微信平台申请的AppId.
     */
    public void registerApp(@NonNull Context context, @NonNull String appId) {
        // Stores the appId and creates the API wrapper that the install check and code requests go
        // through.
        WechatAccountManager.getInstance().registerApp(context, appId);
    }

    /**
     * 移除微信事件监听.
     *
     * @param listener 微信事件监听器.
     */
    public void removeListener(@NonNull WechatResponseListener listener) {
        WechatResponseDispatcher.getInstance().removeListener(listener);
    }


}
