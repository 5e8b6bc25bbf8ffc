package app.wechat.callback;

/**
 * Result of a WeChat authorization request.
 */
public interface AuthCallback<T> {

    void onError(int errCode, String errMsg);

    void onSuccess(T result);
}
