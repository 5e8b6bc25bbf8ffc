/*
 * Keeps seven connection timeouts in one SharedPreferences file, each with its own key and
 * default, and all checked against the same 1 to 100 range. Reads fall back to the default when
 * the stored value is missing or out of range, and writes of out-of-range values are dropped.
 * applyConfig pushes supplied values in, skipping non-positive and unchanged ones. The settings
 * are built at class load, so the context from ConfigurationManager must exist first.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.config6.ConfigurationManager;
import java.util.function.Predicate;

public class ConnectionTimeouts {
    public static final Predicate<Integer> POSITIVE_VALIDATOR = BoundedIntPredicate.INSTANCE;
    /**
     * Defaults are 10 for the first five, 5 for http_back_conn_timeout and 100 for
     * http_back_read_timeout; all lie inside the valid range.
     */
    public static final TimeoutSetting connectTimeoutSetting = new TimeoutSetting(ConfigurationManager.getContext(), "connect", 10, POSITIVE_VALIDATOR);
    public static final TimeoutSetting handshakeTimeoutSetting = new TimeoutSetting(ConfigurationManager.getContext(), "handshake", 10, POSITIVE_VALIDATOR);
    public static final TimeoutSetting loginTimeoutSetting = new TimeoutSetting(ConfigurationManager.getContext(), "login", 10, POSITIVE_VALIDATOR);
    public static final TimeoutSetting heartbeatIntervalSetting = new TimeoutSetting(ConfigurationManager.getContext(), "heartbeat-interval", 10, POSITIVE_VALIDATOR);
    public static final TimeoutSetting subscribeTimeoutSetting = new TimeoutSetting(ConfigurationManager.getContext(), "subscribe", 10, POSITIVE_VALIDATOR);
    public static final TimeoutSetting httpBackConnTimeoutSetting = new TimeoutSetting(ConfigurationManager.getContext(), "http_back_conn_timeout", 5, POSITIVE_VALIDATOR);
    public static final TimeoutSetting httpBackReadTimeoutSetting = new TimeoutSetting(ConfigurationManager.getContext(), "http_back_read_timeout", 100, POSITIVE_VALIDATOR);

    // All settings share one preferences file, so this clears every stored timeout.
    public static void resetAll() {
        connectTimeoutSetting.clear();
    }

    public static boolean isValidTimeout(Integer num) {
        return num.intValue() > 0 && num.intValue() <= 100;
    }

    /**
     * Parameter order is heartbeat, connect, handshake, login, subscribe, http back connect, http
     * back read. A value over 100 passes the > 0 test here, but setValue then rejects it without
     * notice; for example, 150 leaves the stored value unchanged.
     */
    public static void applyConfig(int i, int i2, int i3, int i4, int i5, int i6, int i7) {
        if (i > 0 && heartbeatIntervalSetting.getValue() != i) {
            heartbeatIntervalSetting.setValue(i);
        }
        if (i2 > 0 && connectTimeoutSetting.getValue() != i2) {
            connectTimeoutSetting.setValue(i2);
        }
        if (i3 > 0 && handshakeTimeoutSetting.getValue() != i3) {
            handshakeTimeoutSetting.setValue(i3);
        }
        if (i4 > 0 && loginTimeoutSetting.getValue() != i4) {
            loginTimeoutSetting.setValue(i4);
        }
        if (i5 > 0 && subscribeTimeoutSetting.getValue() != i5) {
            subscribeTimeoutSetting.setValue(i5);
        }
        if (i6 > 0 && httpBackConnTimeoutSetting.getValue() != i6) {
            httpBackConnTimeoutSetting.setValue(i6);
        }
        if (i7 > 0 && httpBackReadTimeoutSetting.getValue() != i7) {
            httpBackReadTimeoutSetting.setValue(i7);
        }
    }

    public static class TimeoutSetting {
        public static final String PREFS_NAME = "Connection_Time";
        public final SharedPreferences prefs;
        public final String key;
        public final int defaultValue;
        public final Predicate<Integer> validator;

        public TimeoutSetting(Context context, String str, int i, Predicate<Integer> predicate) {
            this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
            this.key = str;
            this.defaultValue = i;
            this.validator = predicate;
        }

        @SuppressLint("ApplySharedPref")
        public void clear() {
            this.prefs.edit().clear().commit();
        }

        public int getValue() {
            int value = this.prefs.getInt(this.key, this.defaultValue);
            // A stored 0 or 250 fails the validator and reads as the default, for example 10 for
            // connect.
            return !this.validator.test(Integer.valueOf(value)) ? this.defaultValue : value;
        }

        public void setValue(int i) {
            if (this.validator.test(i)) {
                // apply writes to disk asynchronously, unlike the commit in clear; the in-memory
                // preferences see the new value immediately.
                this.prefs.edit().putInt(this.key, i).apply();
            }
        }
    }
}
