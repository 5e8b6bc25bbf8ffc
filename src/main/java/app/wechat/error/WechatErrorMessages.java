/*
 * Supplies the user-facing text for each WeChat error code by reading a string resource through
 * the global application context. The resource is read at each call, so the text follows that
 * context's current configuration.
 */
package app.wechat.error;

import app.user.AppContext;

import com.garnevio.xiangyue.R;

public class WechatErrorMessages {

    /**
     * 用户取消登录
     */
    public static String getCancelMessage() {
        return AppContext.getContext().getString(R.string.user_wx_cancel);
    }

    /**
     * 微信Code授权失败
     */
    public static String getAuthFailedMessage() {
        return AppContext.getContext().getString(R.string.user_wx_auth_failed);
    }

    /**
     * 用户拒绝授权
     */
    public static String getRefusedMessage() {
        return AppContext.getContext().getString(R.string.user_wx_refused);
    }

    /**
     * 社交登录失败
     */
    public static String getGenericErrorMessage() {
        // Used for ERR_GENERIC when the login result type cannot be resolved.
        return AppContext.getContext().getString(R.string.user_wx_generics_error);
    }


    /**
     * 微信APP未安装
     */
    public static String getNotInstalledMessage() {
        return AppContext.getContext().getString(R.string.user_wx_not_installed);
    }

    /**
     * 未知错误
     */
    public static String getUnknownErrorMessage() {
        return AppContext.getContext().getString(R.string.user_wx_unknown_error);
    }
}
