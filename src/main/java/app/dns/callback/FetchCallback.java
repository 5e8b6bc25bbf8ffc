/*
 * Reports the outcome of one fetch. CANCELED_CODE marks a request the fetcher skipped, as opposed
 * to a failed network call.
 */
package app.dns.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dns.config.TimeConfig;

public interface FetchCallback {

    int CANCELED_CODE = -9001;

    void onFailure(int code, @NonNull String msg, @Nullable Throwable e);

    void onSuccess(@NonNull TimeConfig config);
}
