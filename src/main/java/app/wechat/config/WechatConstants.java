package app.wechat.config;

/**
 * 微信组件用的常量类。
 */
public class WechatConstants {

    /**
     * AccountManager 请求参数间隔超时，超出此时间做防重处理
     */
    public static final int TIMEOUT_MS = 1000;

    /**
     * 微信登录 请求默认权限
     */
    public static final String SCOPE_USER_INFO = "snsapi_userinfo";

}
