package app.user.core.callback;

import q.a.i0.e.error.ErrorInfo;

/**
 * Result of a user request: the parsed value, or the error.
 */
public interface BaseCallback2<E> {

    void onSuccess(E e);

    void onFailure(ErrorInfo errorInfo);

    default void onError(ErrorInfo errorInfo) {
        onFailure(errorInfo);
    }
}
