/*
 * Deprecated callback that receives a start, the raw OkHttp response without its URL, or an error
 * code and message.
 */
package app.network.request;

import androidx.annotation.NonNull;

import okhttp3.Response;

@Deprecated
public interface LegacyResponseCallback extends ProgressListener {

    void onStart();

    void onResponse(@NonNull Response response);

    void onError(int error, @NonNull String msg);
}
