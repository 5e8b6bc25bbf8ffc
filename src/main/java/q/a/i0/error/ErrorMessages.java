/*
 * Supplies user-facing error texts: fixed Chinese and English literals for third-party
 * authorization and session cases, and getters that each look up a string resource through
 * AppContext.getString when called. Several getters share a resource: four of them return
 * user_empty_password, and getEmailAddressErrorMessage and getInvalidEmailAddressMessage both
 * return user_invalid_email_address.
 */
package q.a.i0.error;

import androidx.annotation.NonNull;

import tech.fenmeria.user.R;

import app.user.AppContext;

public class ErrorMessages {
    public static final String WECHAT_APPID_NOT_SET = "微信APPID未设置";
    public static final String WECHAT_CLIENT_NOT_INSTALLED = "当前设备未安装微信客户端";
    public static final String WECHAT_AUTH_SEND_FAILED = "发送微信授权请求失败";
    public static final String AUTH_CANCELLED = "取消授权";
    public static final String AUTH_DENIED = "授权被拒绝";
    public static final String QQ_APPID_NOT_SET = "QQ APPID未设置";
    public static final String QQ_CLIENT_NOT_INSTALLED = "当前设备未安装 QQ客户端";
    /**
     * Same text as AUTH_CANCELLED, kept under a separate name.
     */
    public static final String QQ_AUTH_CANCELLED = "取消授权";
    public static final String SESSION_RENEW_FAILED = "session续期失败";
    public static final String TD_TOKEN_REQUEST_FAILED = "request td token failed";

    public static final String getEmptyPasswordMessage() {
        return getStringResource(R.string.user_empty_password);
    }

    public static final String getInvalidAccountTypeMessage() {
        return getStringResource(R.string.user_invalid_account_type);
    }

    public static String getInvalidAreaCodeMessage() {
        return getStringResource(R.string.user_invalid_area_code);
    }

    public static final String getInvalidEmailCodeMessage() {
        return getStringResource(R.string.user_invalid_email_code);
    }

    /**
     * 获取统一错误提示语 --> 邮箱地址错误
     */
    public static final String getEmailAddressErrorMessage() {
        return getStringResource(R.string.user_invalid_email_address);
    }


    public static final String getInvalidEmailAddressMessage() {
        return getStringResource(R.string.user_invalid_email_address);
    }

    /**
     * LoginManager pairs this with ERROR_10033 when a cache update names a different uid.
     */
    public static final String getNotCurrentUserMessage() {
        return getStringResource(R.string.user_not_current_user_error);
    }

    public static String getInvalidPhoneCodeMessage() {
        return getStringResource(R.string.user_invalid_phone_code);
    }

    public static String getInvalidPhoneNumberMessage() {
        return getStringResource(R.string.user_invalid_phone_number);
    }

    /**
     * Paired with ERROR_10034 when a profile update is tried while logged out.
     */
    public static final String getNotLoggedInMessage() {
        return getStringResource(R.string.user_not_login);
    }

    /**
     * LoginManager pairs this with ERROR_10000 for every thrown request error.
     */
    public static String getSdkErrorMessage() {
        return getStringResource(R.string.user_sdk_error);
    }

    /**
     * 服务器返回的数据错误
     */
    public static String getServerDataErrorMessage() {
        return getStringResource(R.string.user_server_data_error);
    }

    public static String emptyAreaCode() {
        return getStringResource(R.string.user_empty_area_code);
    }

    public static String emptyPhone() {
        return getStringResource(R.string.user_empty_phone);
    }

    public static String emptyCode() {
        return getStringResource(R.string.user_empty_code);
    }

    public static String emptyPassword() {
        return getStringResource(R.string.user_empty_password);
    }

    public static String emptyTargetType() {
        return getStringResource(R.string.user_empty_target_type);
    }

    public static String emptyData() {
        return getStringResource(R.string.user_empty_data);
    }

    public static String networkError() {
        return getStringResource(R.string.user_network_error);
    }

    /**
     * Alias of emptyCode, backed by the same resource.
     */
    public static String getCodeEmptyMessage() {
        return emptyCode();
    }

    public static String getPasswordEmptyMessage() {
        return emptyPassword();
    }

    public static String getEmailEmptyMessage() {
        return getStringResource(R.string.user_empty_email);
    }

    public static String getEmailPasswordEmptyMessage() {
        return emptyPassword();
    }

    public static String getInnerErrorMessage() {
        return getStringResource(R.string.user_inner_error);
    }

    public static String getUnknownErrorMessage() {
        return getStringResource(R.string.user_unknown_error);
    }

    @NonNull
    public static String getStringResource(int id) {
        // Every resource-backed getter goes through here, so changing how texts are looked up
        // means changing only this method.
        return AppContext.getString(id);
    }
}
