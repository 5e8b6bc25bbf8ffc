package q.a.i0.e.callback;

import q.a.i0.e.error.ErrorInfo;

/**
 *  有参回调使用的
 */
public interface Callback2<T> extends BaseCallback{

    /**
     * Receives the result value on success; failures arrive as ErrorInfo through onFailure.
     * onSuccess2 and onSuccess are one callback under two names: an implementation overrides one.
     */
    default void onSuccess2(T t) {
        onSuccess(t);
    }

    default void onSuccess(T t) {
        onSuccess2(t);
    }

    void onFailure(ErrorInfo errorInfo);

    default void onError(ErrorInfo errorInfo) {
        onFailure(errorInfo);
    }
}
