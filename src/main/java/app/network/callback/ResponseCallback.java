/*
 * Receives a request's lifecycle: a start signal, the raw OkHttp response with its URL, or an
 * error code and message, plus progress.
 */
package app.network.callback;

import androidx.annotation.NonNull;

import okhttp3.Response;

import app.network.request.ProgressListener;

public interface ResponseCallback extends ProgressListener {

    void onStart();

    void onResponse(@NonNull String url, @NonNull Response response);

    void onError(int error, @NonNull String msg);

}
