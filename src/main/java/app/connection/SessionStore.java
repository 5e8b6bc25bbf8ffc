/*
 * Persists one integer session value under the key "session" in its own SharedPreferences file,
 * defaulting to 0. setSession ignores 0 and unchanged values, so getSession returns 0 only for an
 * unset key or after clear.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.config6.ConfigurationManager;

public class SessionStore {
    public static final SessionSetting sessionSetting = new SessionSetting(ConfigurationManager.getContext(), "session", 0);

    public static void clear() {
        sessionSetting.clear();
    }

    public static int getSession() {
        return sessionSetting.getValue();
    }

    public static void setSession(int i) {
        if (i != 0 && sessionSetting.getValue() != i) {
            sessionSetting.setValue(i);
        }
    }

    public static class SessionSetting {
        public static final String PREFS_NAME = "Connection_Session";
        public final SharedPreferences prefs;
        public final String key;
        public final int defaultValue;

        public SessionSetting(Context context, String str, int i) {
            this.prefs = context.getSharedPreferences(PREFS_NAME, 0);
            this.key = str;
            this.defaultValue = i;
        }

        @SuppressLint("ApplySharedPref")
        public void clear() {
            // Clears the whole file with a synchronous commit, so getSession reads 0 right after.
            this.prefs.edit().clear().commit();
        }

        public int getValue() {
            return this.prefs.getInt(this.key, this.defaultValue);
        }

        public void setValue(int i) {
            // Stored without a range check, so negative values passed through setSession are kept.
            this.prefs.edit().putInt(this.key, i).apply();
        }
    }
}
