package app.wechat.callback;

/**
 * Result of unbinding WeChat from the current account.
 */
public interface UnbindCallback {

    void onError(int errCode, String errMsg);

    void onSuccess();
}
