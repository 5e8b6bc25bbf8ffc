/*
 * Persists an integer score per channel name in a private SharedPreferences file, under keys of
 * the form score_<name>, through one shared instance. The file is opened lazily from the
 * ConfigurationManager context on first access.
 */
package app.msg.strategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.config6.ConfigurationManager;

public class ScoreStore {

    public static final String PREF_NAME = "conn_send_strategy_store";
    public static final String KEY_PREFIX = "score_";
    /**
     * getScore returns this when no score is stored; SendStrategy treats any negative score as not
     * stored.
     */
    public static final int DEFAULT_SCORE = -1;

    public static final ScoreStore INSTANCE = new ScoreStore();

    @NonNull
    public static ScoreStore getInstance() {
        return INSTANCE;
    }

    private String scoreKey(@NonNull final String channelName) {
        return KEY_PREFIX + channelName;
    }

    public SharedPreferences preferences = null;

    @NonNull
    private SharedPreferences getPreferences() {
        if (preferences != null) {
            return preferences;
        }

        final Context ctx = ConfigurationManager.getContext();

        preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    @SuppressLint("ApplySharedPref")
    public void clear() {
        // commit writes synchronously, so the change is on disk before the method returns.
        getPreferences().edit().clear().commit();
    }

    public int getScore(@NonNull final String channelName) {
        return getPreferences().getInt(scoreKey(channelName), DEFAULT_SCORE);
    }

    @SuppressLint("ApplySharedPref")
    public void putScore(@NonNull final String channelName, int score) {
        getPreferences().edit().putInt(scoreKey(channelName), score).commit();
    }

}
