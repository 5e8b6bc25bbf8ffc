package app.fenronia.constant;

/**
 * 闪验登录的返回码
 */
public class LoginCodes {
    /**
     * 登录成功码
     */
    public static final int CODE_LOGIN_SUCCESS = 1000;

}
