package app.dns.callback;

import f.b.l0;
import f.b.n0;

import app.dns.config.TimeConfig;

public interface FetchCallback {

    /**
     * Marks fetches skipped locally, not network errors. TimeConfigManager drops these without
     * notifying listeners.
     */
    int CANCELED_CODE = -9001;

    void onFailure(int code, @l0 String msg, @n0 Throwable e);

    void onSuccess(@l0 TimeConfig config);
}
