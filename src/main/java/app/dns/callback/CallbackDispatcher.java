package app.dns.callback;

import f.b.l0;
import f.b.n0;

import app.dns.config.TimeConfig;

/**
 * A null callback is skipped. The fetcher's shared callback stays null until setCallback is
 * called.
 */
public final class CallbackDispatcher {

    public static void dispatchFailure(@n0 FetchCallback callback, int code
            , @l0 String msg, @n0 Throwable e) {
        if (callback != null) callback.onFailure(code, msg, e);
    }

    public static void dispatchSuccess(@n0 FetchCallback callback, @l0 TimeConfig config) {
        if (callback != null) callback.onSuccess(config);
    }
}
