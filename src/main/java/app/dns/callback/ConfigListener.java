/*
 * Listener that TimeConfigManager notifies for each fetched config, and for each failure that is
 * not a cancellation.
 */
package app.dns.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dns.config.TimeConfig;

public interface ConfigListener {

    void onSuccess(@NonNull TimeConfig config);

    void onFailure(int code, @NonNull String msg, @Nullable Throwable e);
}
