/*
 * Delivers a parsed result of type T with the request URL and response headers on success, or an
 * error code, message and optional cause.
 */
package app.network.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Headers;

public interface ResultCallback<T> {

    void onSuccess(@NonNull String url, @NonNull Headers headers, @NonNull T result);

    void onError(int error, @NonNull String msg, @Nullable Throwable t);
}
