package app.wechat.callback;

/**
 * The authorization code of a WeChat authorization.
 */
public interface WechatCodeCallback {

    void onError(int errCode, String errMsg);

    void onSuccess(String code);
}
