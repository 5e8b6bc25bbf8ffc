package app.wechat.error;

/**
 * 微信组件错误码.
 */
public class WechatErrorCodes {

    /**
     * 微信APP未安装
     */
    public static final int ERR_NOT_INSTALLED = -10011;

    /**
     * 微信Code授权失败
     */
    public static final int ERR_AUTH_FAILED = -10012;

    /**
     * 用户取消微信登录
     */
    public static final int ERR_CANCELLED = -10013;

    /**
     * 用户拒绝授权
     */
    public static final int ERR_REFUSED = -10014;


    /**
     * 未知错误
     */
    public static final int ERR_UNKNOWN = -10016;

    /**
     * 社交登录失败
     */
    public static final int ERR_GENERIC = -10017;

}
