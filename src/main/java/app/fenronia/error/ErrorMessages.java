/*
 * Builds the localized user-facing text that FenroniaApi and FenroniaManager send alongside
 * ErrorCodes. Each getter reads its string resource through AppContext's context on every call, so
 * nothing is cached and AppContext must already hold a context.
 */
package app.fenronia.error;

import app.user.AppContext;

import com.garnevio.xiangyue.R;

public class ErrorMessages {

    /**
     * 泛型错误
     */
    public static String getGenericsErrorMessage() {
        return AppContext.getContext().getString(R.string.user_sy_generics_error);
    }

    /**
     * 初始化错误
     */
    public static String getInitFailedMessage() {
        return AppContext.getContext().getString(R.string.user_sy_init_failed);

    }

    /**
     * 手机号码获取错误
     */
    public static final String getPhoneFailedMessage() {
        return AppContext.getContext().getString(R.string.user_sy_get_phone_failed);
    }

    /**
     * 授权错误
     */
    public static final String getAuthFailedMessage() {
        return AppContext.getContext().getString(R.string.user_sy_auth_failed);
    }

}
