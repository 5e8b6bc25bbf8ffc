package app.dns.callback;

import f.b.l0;
import f.b.n0;

import app.dns.config.TimeConfig;

/**
 * Registered through TimeConfigManager. It receives every fetched config and every failure except
 * canceled ones.
 */
public interface ConfigListener {

    void onSuccess(@l0 TimeConfig config);

    void onFailure(int code, @l0 String msg, @n0 Throwable e);
}
