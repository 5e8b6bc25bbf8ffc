package app.wechat.callback;

/**
 * Result of binding WeChat to the current account.
 */
public interface BindCallback {

    void onError(int errCode, String errMsg);

    void onSuccess();
}
