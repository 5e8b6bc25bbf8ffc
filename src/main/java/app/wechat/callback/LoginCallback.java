package app.wechat.callback;

/**
 * Result of a WeChat login. T is read from the implementing class's type argument, so an
 * implementation must fix it.
 */
public interface LoginCallback<T> {

    void onError(int errCode, String errMsg);

    void onSuccess(T user);
}
