package app.dns.callback;

import f.b.l0;

import app.dns.config.TimeConfig;

/**
 * Single-method callback that is handed a TimeConfig, so it can be written as a lambda.
 */
public interface ConfigCallback {

    void onConfig(@l0 TimeConfig config);
}
