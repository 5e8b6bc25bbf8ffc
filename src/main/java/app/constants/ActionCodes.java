/*
 * Holds the string codes for account actions: password login and setting, phone and email codes
 * and logins, visitor and third-party login, binding and rebinding, profile reads and updates,
 * session checks, logoff and status checks. Each value is the exact text of its constant's name. A
 * new code should follow that pattern, and a renamed constant must keep its old value.
 */
package app.constants;

public class ActionCodes {
    public static final String ACCOUNT_PASSWORD_LOGIN = "ACCOUNT_PASSWORD_LOGIN"; // 通用密码登录

    /**
     * Password setting is split into three separate codes: sending a code, checking it, and
     * setting the password.
     */
    public static final String ACCOUNT_PASSWORD_SET_SEND_CODE = "ACCOUNT_PASSWORD_SET_SEND_CODE";
    public static final String ACCOUNT_PASSWORD_SET_CHECK_CODE = "ACCOUNT_PASSWORD_SET_CHECK_CODE";
    public static final String ACCOUNT_PASSWORD_SET = "ACCOUNT_PASSWORD_SET";
    public static final String ACCOUNT_CHECK_UNBIND = "ACCOUNT_CHECK_UNBIND";
    public static final String ACCOUNT_ONE_KEY_BIND_CHECK = "ACCOUNT_ONE_KEY_BIND_CHECK";
    public static final String ACCOUNT_ONE_KEY_BIND = "ACCOUNT_ONE_KEY_BIND";

    /**
     * Some constants here are declared final static rather than static final; the two orders of
     * modifiers mean the same.
     */
    public final static String PHONE_SEND_CODE = "PHONE_SEND_CODE";
    public final static String BIND_SEND_CODE = "BIND_SEND_CODE";
    public static final String ACCOUNT_PHONE_LOGIN = "ACCOUNT_PHONE_LOGIN";
    public static final String USER_VISITOR_LOGIN = "USER_VISITOR_LOGIN"; // 游客登录
    public static final String ACCOUNT_BIND_QUERY = "ACCOUNT_BIND_QUERY"; // 查询账号绑定信息的api
    public static final String BIND_CHECK_CODE = "BIND_CHECK_CODE"; // 校验绑定验证码
    /**
     * The rebind codes pair a send with a check, once for the current phone and once for the new
     * phone, four values in all.
     */
    public static final String REBIND_SEND_CUR_CODE = "REBIND_SEND_CUR_CODE"; // 发送当前手机号验证码
    public static final String REBIND_CHECK_CUR_CODE = "REBIND_CHECK_CUR_CODE"; // 校验当前手机号验证码
    public static final String REBIND_SEND_NEW_CODE = "REBIND_SEND_NEW_CODE"; // 发送新手机号验证码
    public static final String REBIND_CHECK_NEW_CODE = "REBIND_CHECK_NEW_CODE"; // 校验新手机号验证码
    public static final String ACCOUNT_LOGOFF = "ACCOUNT_LOGOFF"; // 账号注销

    public static final String ACCOUNT_SESSION_CHECK = "ACCOUNT_SESSION_CHECK";

    public static final String ACCOUNT_THIRDPART_LOGIN = "ACCOUNT_THIRDPART_LOGIN"; // 第三方登录

    public static final String ACCOUNT_THIRD_BIND = "ACCOUNT_THIRD_BIND";
    public static final String ACCOUNT_UNBIND = "ACCOUNT_UNBIND"; // 解除绑定

    // 个人资料
    public final static String USER_PROFILE_UPDATE = "USER_PROFILE_UPDATE";
    public final static String USER_PROFILE_GET = "USER_PROFILE_GET";

    // usercenter 个人中心
    public final static String USER_PROFILE_UPDATE_V2 = "USER_PROFILE_UPDATE_V2";
    /**
     * The value matches the USERCETER spelling of the name, so it must be used exactly as written.
     */
    public final static String USERCETER_SESSION_LOGOUT = "USERCETER_SESSION_LOGOUT"; // 注销账号

    // 极光
    public static final String ACCOUNT_PHONE_JIGUANG_CLICK_LOGIN = "ACCOUNT_PHONE_JIGUANG_CLICK_LOGIN";
    public static final String ACCOUNT_PHONE_ONE_CLICK_LOGIN = "ACCOUNT_PHONE_ONE_CLICK_LOGIN";
    public static final String ACCOUNT_PHONE_ONE_CLICK_BIND = "ACCOUNT_PHONE_ONE_CLICK_BIND";
    public static final String ACCOUNT_PHONE_ONE_CLICK_MOB = "ACCOUNT_PHONE_ONE_CLICK_MOB";
    // email
    public final static String EMAIL_SEND_CODE = "EMAIL_SEND_CODE";
    public static final String ACCOUNT_EMAIL_LOGIN = "ACCOUNT_EMAIL_LOGIN";

    public static final String ACCOUNT_STATUS_CHECK = "ACCOUNT_STATUS_CHECK"; // 账号状态校验
}
