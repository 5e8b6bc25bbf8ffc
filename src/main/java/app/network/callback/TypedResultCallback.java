/*
 * Delivers a typed result with the URL, the request id and the response headers, or an error code,
 * message and optional cause.
 */
package app.network.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Headers;

public interface TypedResultCallback<T> {

    void onSuccess(@NonNull String url, int requestId, @NonNull Headers headers, @NonNull T result);

    void onError(int error, @NonNull String msg, @Nullable Throwable t);
}
