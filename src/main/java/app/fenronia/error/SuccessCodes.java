package app.fenronia.error;

/**
 * 闪验登录的返回码
 */
public class SuccessCodes {
    /**
     * 取号成功码
     */
    public static final int PHONE_SUCCESS = 1022;
    /**
     * 登录成功码
     */
    public static final int LOGIN_SUCCESS = 1000;
}
