package q.a.i0.e.callback;

import q.a.i0.e.error.ErrorInfo;

/**
 *  有参回调使用的
 */
public interface Callback2<T> extends BaseCallback{

    /**
     * Receives the result value on success; failures arrive as ErrorInfo through onFailure.
     */
    void onSuccess2(T t);
    void onFailure(ErrorInfo errorInfo);
}
