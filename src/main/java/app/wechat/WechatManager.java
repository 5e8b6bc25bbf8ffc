/*
 * Singleton facade that forwards each WeChat account operation (unbind check, bind state, login,
 * bind and unbind) to the WechatAccountManager singleton without adding logic of its own. Results
 * of the asynchronous operations reach the caller only through the given callbacks. TAG is the log
 * tag that the account manager and the response dispatcher also write under.
 */
package app.wechat;

import androidx.annotation.NonNull;

import app.user.model.LoginUserModel;
import app.wechat.callback.BindCallback;
import app.wechat.callback.CanUnbindCallback;
import app.wechat.callback.LoginCallback;
import app.wechat.callback.UnbindCallback;
import app.wechat.core.WechatAccountManager;

import tech.fenmeria.user.NvwaUserProfile;

/**
 * 微信组件外观类。
 * 外观模式,通过外观外封装了组件之间,组件与外界之间的操作,简化组件使用。
 */
public class WechatManager {

    public static final WechatManager INSTANCE = new WechatManager();

    public static String TAG = "NvwaWechatManager";

    public static WechatManager getInstance() {
        return INSTANCE;
    }

    /**
     * 查询是否可以解绑微信.
     *
     * @param callback 回调
     */
    public void canUnbindWechat(@NonNull CanUnbindCallback callback) {
        WechatAccountManager.getInstance().checkCanUnbind(callback);
    }

    /**
     * 微信是否已绑定.
     *
     * @return true: 已绑定微信；false: 未绑定微信.
     */
    public boolean isWechatBind() {
        return WechatAccountManager.getInstance().isWechatBind();
    }

    /**
     * 微信登录.
     *
     * @param scope    详见 {@link app.wechat.config.WechatConstants#SCOPE_USER_INFO }.
     * @param openId   微信授权openId。
     * @param callback 回调。
     */
    public <T extends LoginUserModel<? extends NvwaUserProfile>> void loginWithWechat(String scope, String openId, @NonNull LoginCallback<T> callback) {
        // The account manager looks up T from the type arguments of the callback's runtime class
        // and reports ERR_GENERIC instead of a model when none are found.
        WechatAccountManager.getInstance().loginWithWechat(scope, openId, callback);
    }

    /**
     * 微信跟当前账号解绑.
     *
     * @param callback 回调。
     */
    public void unbindWechat(@NonNull UnbindCallback callback) {
        WechatAccountManager.getInstance().unbindWechat(callback);
    }

    /**
     * 微信跟当前账号绑定.
     *
     * @param callback 回调。
     */
    public void bindWechat(@NonNull BindCallback callback) {
        WechatAccountManager.getInstance().bindWechat(callback);
    }


}
