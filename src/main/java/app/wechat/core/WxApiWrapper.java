/*
 * Holds the SDK's IWXAPI object and the result of registering it, and builds and sends auth
 * requests through it. isWechatAppInstalled and sendAuthRequest dereference api, which stays null
 * until register runs.
 */
package app.wechat.core;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.annotation.NonNull;

/**
 * 微信 API 的包装类.
 */
public class WxApiWrapper {

    public IWXAPI api;
    public boolean registered;


    public void register(@NonNull Context context, @NonNull String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        // registered keeps the boolean that registerApp returned; a later register call replaces
        // both api and this flag.
        registered = api.registerApp(appId);
    }

    /**
     * 获取api.
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * 微信已安装.
     */
    public boolean isWechatAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 注册微信同步结果可用.
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * 微信授权登录.
     *
     * @param scope  作用域
     * @param state  标识
     * @param openId 微信openId
     */
    public void sendAuthRequest(@NonNull String scope, @NonNull String state, String openId) {
        // 微信授权 SDK 的登录api,即客户端登陆微信授权
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        // openId is set only when non-empty; otherwise the request keeps its own default.
        if (!TextUtils.isEmpty(openId)) {
            req.openId = openId;
        }
        api.sendReq(req);
    }
}
