/*
 * Gives typed handles to single SharedPreferences entries. Each store binds a preferences object,
 * a key and a default. get returns the stored value, or the default when the key is absent. clear
 * removes the key, so later reads return the default again. set compares the new value with get()
 * and writes through an editor with apply only when they differ. As a result, setting a value
 * equal to the default while the key is absent leaves the key absent. The factory methods either
 * take explicit preferences or use one shared private file, opened lazily from the Application
 * found by reflection.
 */
package app.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

import com.google.common.base.Objects;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public class Prefs {
    /**
     * The file is opened once, on the first factory call without explicit preferences. If no
     * Application is found, get throws NullPointerException; memoize caches no value in that case,
     * so the next call tries again.
     */
    public static final Supplier<SharedPreferences> preferences
        = Suppliers.memoize(new Supplier<SharedPreferences>() {
        @Override
        public SharedPreferences get() {
            Application application = Prefs.getApplication();
            return application.getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
        }
    });

    public static Application getApplication() {
        return currentApplication();
    }

    // Resolves the running Application through the hidden ActivityThread API.
    public static Application currentApplication() {
        Application application = null;
        try {
            // Invokes the static currentApplication method reflectively. Any failure, such as the
            // class or method not resolving, prints the stack trace and returns null.
            application = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * Each type has two factories: this form binds the given preferences, and the shorter form
     * binds the shared file, opening it on first use.
     */
    public static BooleanStore booleanStore(SharedPreferences sharedPreferences, String key,
                                            boolean defaultValue) {
        return new BooleanStore(sharedPreferences, key, defaultValue);
    }

    public static BooleanStore booleanStore(String key, boolean defaultValue) {
        return new BooleanStore(Prefs.preferences.get(), key, defaultValue);
    }

    public static FloatStore floatStore(SharedPreferences sharedPreferences, String key,
                                        float defaultValue) {
        return new FloatStore(sharedPreferences, key, defaultValue);
    }

    public static FloatStore floatStore(String key, float defaultValue) {
        return new FloatStore(Prefs.preferences.get(), key, defaultValue);
    }

    public static IntStore intStore(SharedPreferences sharedPreferences, String key,
                                    int defaultValue) {
        return new IntStore(sharedPreferences, key, defaultValue);
    }

    public static IntStore intStore(String key, int defaultValue) {
        return new IntStore(Prefs.preferences.get(), key, defaultValue);
    }

    public static LongStore longStore(SharedPreferences sharedPreferences, String key,
                                      long defaultValue) {
        return new LongStore(sharedPreferences, key, defaultValue);
    }

    public static LongStore longStore(String key, long defaultValue) {
        return new LongStore(Prefs.preferences.get(), key, defaultValue);
    }

    public static StringStore stringStore(SharedPreferences sharedPreferences, String key,
                                          String defaultValue) {
        return new StringStore(sharedPreferences, key, defaultValue);
    }

    public static StringStore stringStore(String key, String defaultValue) {
        return new StringStore(Prefs.preferences.get(), key, defaultValue);
    }

    public static StringSetStore stringSetStore(SharedPreferences sharedPreferences, String key,
                                                Set<String> defaultValue) {
        return new StringSetStore(sharedPreferences, key, defaultValue);
    }

    public static StringSetStore stringSetStore(String key, Set<String> defaultValue) {
        return new StringSetStore(Prefs.preferences.get(), key, defaultValue);
    }

    /**
     * Float entry handle; toString shows the key, the default and the preferences object, not the
     * stored value.
     */
    public static class FloatStore {
        public final String key;
        public final SharedPreferences preferences;
        public final float defaultValue;

        public FloatStore(SharedPreferences preferences,
                          String key,
                          float defaultValue) {
            this.key = key;
            this.preferences = preferences;
            this.defaultValue = defaultValue;
        }

        /**
         * After this, get returns defaultValue until the next differing set.
         */
        public void clear() {
            preferences.edit().remove(key).apply();
        }

        public float get() {
            return preferences.getFloat(key, defaultValue);
        }

        public void set(float value) {
            // Float == decides whether to write. NaN never equals itself, so set(NaN) always
            // writes, while -0.0f == 0.0f, so switching between the two zeros writes nothing.
            if (value == get()) {
                return;
            }
            preferences.edit().putFloat(key, value).apply();
        }

        @Override
        public String toString() {
            return "FloatStore{" +
                "key='" + key + '\'' +
                ", preferences=" + preferences +
                ", defaultValue=" + defaultValue +
                '}';
        }
    }

    /**
     * Handle for a string-set entry, compared by set equality.
     */
    public static class StringSetStore {
        public final Set<String> defaultValue;
        public final SharedPreferences preferences;
        public final String key;

        public StringSetStore(SharedPreferences pref, String key,
                              Set<String> defaultValue) {
            this.preferences = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public void clear() {
            preferences.edit().remove(key).apply();
        }

        public Set<String> get() {
            return preferences.getStringSet(key, defaultValue);
        }

        public void set(Set<String> value) {
            // Objects.equal is null-safe, and Set equality ignores order and implementation.
            // Setting {"a","b"} over a stored {"b","a"} writes nothing, and null over an absent
            // key with a null default also writes nothing.
            if (Objects.equal(value, get())) {
                return;
            }
            preferences.edit().putStringSet(key, value).apply();
        }

        @Override
        public String toString() {
            return "StringSetStore{" +
                "defaultValue=" + defaultValue +
                ", pref=" + preferences +
                ", key='" + key + '\'' +
                '}';
        }
    }

    /**
     * Handle for a string entry.
     */
    public static class StringStore {
        public final String defaultValue;
        public final SharedPreferences preferences;
        public final String key;

        public StringStore(SharedPreferences pref, String key,
                           String defaultValue) {
            this.preferences = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public void clear() {
            preferences.edit().remove(key).apply();
        }

        public String get() {
            return preferences.getString(key, defaultValue);
        }

        public void set(String value) {
            // TextUtils.equals treats two nulls as equal and compares by content, so re-setting
            // the same text does not write.
            if (TextUtils.equals(value, get())) {
                return;
            }
            preferences.edit().putString(key, value).apply();
        }

        @Override
        public String toString() {
            return "StringStore{" +
                "defaultValue='" + defaultValue + '\'' +
                ", pref=" + preferences +
                ", key='" + key + '\'' +
                '}';
        }
    }

    /**
     * Handle for a boolean entry; toggle builds on get and set.
     */
    public static class BooleanStore {
        public final boolean defaultValue;
        public final SharedPreferences preferences;
        public final String key;

        public BooleanStore(SharedPreferences pref, String key,
                            boolean defaultValue) {
            this.preferences = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public void clear() {
            preferences.edit().remove(key).apply();
        }

        public boolean get() {
            return preferences.getBoolean(key, defaultValue);
        }

        /**
         * Reads, then writes the negation as two separate calls. With default false and the key
         * absent, the first toggle stores true.
         */
        public void toggle() {
            set(!get());
        }

        public void set(boolean value) {
            if (value == get()) {
                return;
            }
            preferences.edit().putBoolean(key, value).apply();
        }

        @Override
        public String toString() {
            return "BooleanStore{" +
                "defaultValue=" + defaultValue +
                ", pref=" + preferences +
                ", key='" + key + '\'' +
                '}';
        }
    }

    /**
     * Handle for a long entry with an additive helper.
     */
    public static class LongStore {
        public final long defaultValue;
        public final SharedPreferences preferences;
        public final String key;

        public LongStore(SharedPreferences pref, String key,
                         long defaultValue) {
            this.preferences = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /**
         * count is widened to long before adding. Starting from default 10 with the key absent,
         * increment(-3) stores 7, and increment(0) writes nothing. Sums past Long.MAX_VALUE wrap
         * around.
         */
        public void increment(int count) {
            set(get() + count);
        }

        public void clear() {
            preferences.edit().remove(key).apply();
        }

        public long get() {
            return preferences.getLong(key, defaultValue);
        }

        /**
         * Writing is skipped when value matches the current reading, including a default read for
         * an absent key.
         */
        public void set(long value) {
            if (value == get()) {
                return;
            }
            preferences.edit().putLong(key, value).apply();
        }

        @Override
        public String toString() {
            return "LongStore{" +
                "defaultValue=" + defaultValue +
                ", pref=" + preferences +
                ", key='" + key + '\'' +
                '}';
        }
    }

    /**
     * Handle for an int entry with an additive helper.
     */
    public static class IntStore {
        public final int defaultValue;
        public final SharedPreferences preferences;
        public final String key;

        public IntStore(SharedPreferences pref, String key, int defaultValue) {
            this.preferences = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /**
         * Int addition wraps: at Integer.MAX_VALUE, increment(1) stores -2147483648. A zero count
         * writes nothing, because set finds the value unchanged.
         */
        public void increment(int count) {
            set(get() + count);
        }

        public void clear() {
            preferences.edit().remove(key).apply();
        }

        public int get() {
            return preferences.getInt(key, defaultValue);
        }

        /**
         * Same skip rule as the other stores: set(defaultValue) on an absent key leaves it absent.
         */
        public void set(int value) {
            if (value == get()) {
                return;
            }
            preferences.edit().putInt(key, value).apply();
        }

        @Override
        public String toString() {
            return "IntStore{" +
                "defaultValue=" + defaultValue +
                ", pref=" + preferences +
                ", key='" + key + '\'' +
                '}';
        }
    }
}
