package app.fenronia.error;

/**
 * 闪验登录的返回码
 */
public class ErrorCodes {

    /**
     * 初始化失败
     */
    public static final int INIT_FAILED = -100101;

    /**
     * 获取手机号码失败
     */
    public static final int PHONE_FAILED = -100102;

    /**
     * 获取token失败
     */
    public static final int LOGIN_FAILED = -100103;

    /**
     * 登录成功，获取用户详情失败
     */
    public static final int USER_INFO_FAILED = -100104;
}
