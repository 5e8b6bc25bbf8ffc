/*
 * Callback that receives one non-null TimeConfig through onConfig.
 */
package app.dns.callback;

import androidx.annotation.NonNull;

import app.dns.config.TimeConfig;

public interface ConfigCallback {

    void onConfig(@NonNull TimeConfig config);
}
