package app.user.core.callback;

import q.a.i0.e.error.ErrorInfo;

/**
 * Result of a user request: the parsed value, or the error.
 */
public interface UserResultCallback<E> {

    void onSuccess(E e);

    void onFailure(ErrorInfo errorInfo);

    default void onError(ErrorInfo errorInfo) {
        onFailure(errorInfo);
    }
}
