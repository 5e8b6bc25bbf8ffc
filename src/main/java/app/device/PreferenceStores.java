package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

import com.google.common.base.Supplier;
import com.google.common.base.Objects;
import app.tracker.TrackerManager;
import com.google.common.base.Suppliers;

/***
 * 基于 Preference 存储方式的快捷操作方法类, 可以方便定义存储类
 * (1) 提供了基础数据类型操作
 * (2) 提供默认 Preference 存储对象(基于 {@link TrackerManager#getContext()} 获取的 context)
 */
public class PreferenceStores {
    /**
     * 布尔类型数据的存储操作, see {@link SharedPreferences#getBoolean(String, boolean)}
     * <p>
     * 示例
     * <pre>
     * {@code BooleanStore store = new BooleanStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", false);}
     * {@code BooleanStore store = PreferenceStores.createBooleanStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", false);}
     * </pre>
     * </p>
     */
    public static BooleanStore createBooleanStore(final SharedPreferences p, final String key,
                                                  final boolean defaultValue) {
        return new BooleanStore(p, key, defaultValue);
    }

    /**
     * 布尔类型数据的存储操作, 使用 {@link #DEFAULT_PREFERENCES} 获取的 {@link SharedPreferences} 进行使用, 数据域共享
     * <p>
     * 示例
     * <pre>
     * {@code BooleanStore store = PreferenceStores.createDefaultBooleanStore("key123", false);}
     * </pre>
     * </p>
     */
    public static BooleanStore createDefaultBooleanStore(final String key, final boolean defaultValue) {
        return new BooleanStore(DEFAULT_PREFERENCES.get(), key, defaultValue);
    }

    /**
     * 浮点类型数据的存储操作, see {@link SharedPreferences#getFloat(String, float)}
     * <p>
     * 示例
     * <pre>
     * {@code FloatStore store = new FloatStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", 0.F);}
     * {@code FloatStore store = PreferenceStores.createFloatStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", 0.F);}
     * </pre>
     * </p>
     */
    public static FloatStore createFloatStore(final SharedPreferences p, final String key, final float
            defaultValue) {
        return new FloatStore(p, key, defaultValue);
    }

    /**
     * 浮点类型数据的存储操作, 使用 {@link #DEFAULT_PREFERENCES} 获取的 {@link SharedPreferences} 进行使用, 数据域共享
     * <p>
     * 示例
     * <pre>
     * {@code FloatStore store = PreferenceStores.createDefaultFloatStore("key123", 0.F);}
     * </pre>
     * </p>
     */
    public static FloatStore createDefaultFloatStore(final String key, final float defaultValue) {
        return new FloatStore(DEFAULT_PREFERENCES.get(), key, defaultValue);
    }

    /**
     * 整型数据的存储操作, see {@link SharedPreferences#getInt(String, int)}
     * <p>
     * 示例
     * <pre>
     * {@code IntStore store = new IntStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", 0);}
     * {@code IntStore store = PreferenceStores.createIntStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", 0);}
     * </pre>
     * </p>
     */
    public static IntStore createIntStore(final SharedPreferences p, final String key, final int defaultValue) {
        return new IntStore(p, key, defaultValue);
    }

    /**
     * 整型数据的存储操作, 使用 {@link #DEFAULT_PREFERENCES} 获取的 {@link SharedPreferences} 进行使用, 数据域共享
     * <p>
     * 示例
     * <pre>
     * {@code IntStore store = PreferenceStores.createDefaultIntStore("key123", 0);}
     * </pre>
     * </p>
     */
    public static IntStore createDefaultIntStore(final String key, final int defaultValue) {
        return new IntStore(DEFAULT_PREFERENCES.get(), key, defaultValue);
    }

    /**
     * 长整型数据的存储操作, see {@link SharedPreferences#getLong(String, long)}
     * <p>
     * 示例
     * <pre>
     * {@code LongStore store = new LongStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", 0L);}
     * {@code LongStore store = PreferenceStores.createLongStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", 0L);}
     * </pre>
     * </p>
     */
    public static LongStore createLongStore(final SharedPreferences p, final String key, final long defaultValue) {
        return new LongStore(p, key, defaultValue);
    }

    /**
     * 长整型数据的存储操作, 使用 {@link #DEFAULT_PREFERENCES} 获取的 {@link SharedPreferences} 进行使用, 数据域共享
     * <p>
     * 示例
     * <pre>
     * {@code LongStore store = PreferenceStores.createDefaultLongStore("key123", 0L);}
     * </pre>
     * </p>
     */
    public static LongStore createDefaultLongStore(final String key, final long defaultValue) {
        return new LongStore(DEFAULT_PREFERENCES.get(), key, defaultValue);
    }

    /**
     * 字符串类型数据的存储操作, see {@link SharedPreferences#getString(String, String)}
     * <p>
     * 示例
     * <pre>
     * {@code StringStore store = new StringStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", "");}
     * {@code StringStore store = PreferenceStores.createStringStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", "");}
     * </pre>
     * </p>
     */
    public static StringStore createStringStore(final SharedPreferences p, final String key, final String
            defaultValue) {
        return new StringStore(p, key, defaultValue);
    }

    /**
     * 字符串类型数据的存储操作, 使用 {@link #DEFAULT_PREFERENCES} 获取的 {@link SharedPreferences} 进行使用, 数据域共享
     * <p>
     * 示例
     * <pre>
     * {@code StringStore store = PreferenceStores.createDefaultStringStore("key123", "");}
     * </pre>
     * </p>
     */
    public static StringStore createDefaultStringStore(final String key, final String defaultValue) {
        return new StringStore(DEFAULT_PREFERENCES.get(), key, defaultValue);
    }

    /**
     * 字符串集合类型数据的存储操作, see {@link SharedPreferences#getStringSet(String, Set)}
     * <p>
     * 示例
     * <pre>
     * {@code StringSetStore store = new StringSetStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", Collections.emptySet());}
     * {@code StringSetStore store = PreferenceStores.createStringSetStore(context.getSharedPreferences("store", Context.MODE_PRIVATE), "store_name_1", Collections.emptySet());}
     * </pre>
     * </p>
     */
    public static StringSetStore createStringSetStore(final SharedPreferences p, final String key, final Set<String>
            defaultValue) {
        return new StringSetStore(p, key, defaultValue);
    }

    /**
     * 字符串集合类型数据的存储操作, 使用 {@link #DEFAULT_PREFERENCES} 获取的 {@link SharedPreferences} 进行使用, 数据域共享
     * <p>
     * 示例
     * <pre>
     * {@code StringSetStore store = PreferenceStores.createDefaultStringSetStore("key123", Collections.emptySet());}
     * </pre>
     * </p>
     */
    public static StringSetStore createDefaultStringSetStore(final String key, final Set<String> defaultValue) {
        return new StringSetStore(DEFAULT_PREFERENCES.get(), key, defaultValue);
    }

    /**
     * Resolved once, on the first get(), and reused afterwards. TrackerManager must already hold a
     * context before any createDefault*Store call. Every default store shares the file
     * "PreferenceStore", so keys must be unique across all callers of the default factories.
     */
    public static final Supplier<SharedPreferences> DEFAULT_PREFERENCES = Suppliers.memoize(new Supplier<SharedPreferences>() {
        @Override
        public SharedPreferences get() {
            return TrackerManager.getInstance().getContext().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
        }
    });

    // ==============================================================
    // class declaration

    public static class BooleanStore {
        /**
         * Wraps one boolean key in pref. Reads fall back to defaultValue while the key is absent.
         */
        public final SharedPreferences pref;
        public final String key;
        public final boolean defaultValue;

        public BooleanStore(final SharedPreferences pref, final String key, final boolean defaultValue) {
            this.pref = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean getValue() {
            return pref.getBoolean(key, defaultValue);
        }

        public void setValue(final boolean value) {
            // The write is skipped when value equals what getValue() returns, including the
            // default for an absent key. So setting the default never creates the entry. apply()
            // updates memory at once and writes to disk in the background.
            if (value == getValue()) {
                return;
            }
            pref.edit().putBoolean(key, value).apply();
        }

        public void toggle() {
            final boolean value = getValue();
            setValue(!value);
        }

        public void clear() {
            // Removing the key makes getValue() return defaultValue again.
            pref.edit().remove(key).apply();
        }

        @Override
        public String toString() {
            return "BooleanStore{" +
                    "defaultValue=" + defaultValue +
                    ", pref=" + pref +
                    ", key='" + key + '\'' +
                    '}';
        }
    }

    public static class FloatStore {
        /**
         * Same contract as BooleanStore, for a float key.
         */
        public final float defaultValue;
        public final SharedPreferences preferences;
        public final String key;

        public FloatStore(final SharedPreferences preferences, final String key, final float defaultValue) {
            this.key = key;
            this.preferences = preferences;
            this.defaultValue = defaultValue;
        }

        public void clear() {
            preferences.edit().remove(key).apply();
        }

        public float getValue() {
            return preferences.getFloat(key, defaultValue);
        }

        public void setValue(final float value) {
            // This is a plain float == comparison. NaN never equals itself, so storing NaN always
            // writes. 0.0f and -0.0f compare equal, so changing one into the other is skipped.
            if (value == getValue()) {
                return;
            }
            preferences.edit().putFloat(key, value).apply();
        }

        @Override
        public String toString() {
            return "FloatStore{" + "key='" + key + '\'' + ", preferences=" + preferences + ", defaultValue=" + defaultValue + '}';
        }
    }

    public static class IntStore {
        /**
         * Same contract as BooleanStore, for an int key.
         */
        public final SharedPreferences pref;
        public final String key;
        public final int defaultValue;

        public IntStore(final SharedPreferences pref, final String key, final int defaultValue) {
            this.pref = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public int getValue() {
            return pref.getInt(key, defaultValue);
        }

        public void setValue(final int value) {
            if (value == getValue()) {
                return;
            }
            pref.edit().putInt(key, value).apply();
        }

        public void add(final int value) {
            // Plain int addition wraps on overflow: with Integer.MAX_VALUE stored, add(1) stores
            // Integer.MIN_VALUE. A negative value subtracts.
            setValue(getValue() + value);
        }

        public void clear() {
            pref.edit().remove(key).apply();
        }

        @Override
        public String toString() {
            return "IntStore{" +
                    "defaultValue=" + defaultValue +
                    ", pref=" + pref +
                    ", key='" + key + '\'' +
                    '}';
        }
    }

    public static class LongStore {
        /**
         * Same contract as BooleanStore, for a long key.
         */
        public final SharedPreferences pref;
        public final String key;
        public final long defaultValue;

        public LongStore(final SharedPreferences pref, final String key, final long defaultValue) {
            this.pref = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public long getValue() {
            return pref.getLong(key, defaultValue);
        }

        public void setValue(final long value) {
            if (value == getValue()) {
                return;
            }
            pref.edit().putLong(key, value).apply();
        }

        /**
         * The int argument is widened to long before adding: with 5 stored, add(-7) stores -2.
         */
        public void add(final int value) {
            setValue(getValue() + value);
        }

        public void clear() {
            pref.edit().remove(key).apply();
        }

        @Override
        public String toString() {
            return "LongStore{" +
                    "defaultValue=" + defaultValue +
                    ", pref=" + pref +
                    ", key='" + key + '\'' +
                    '}';
        }
    }

    public static class StringStore {
        /**
         * Same contract as BooleanStore, for a String key. defaultValue may be null, and
         * getValue() then returns null for an absent key.
         */
        public final SharedPreferences pref;
        public final String key;
        public final String defaultValue;

        public StringStore(final SharedPreferences pref, final String key, final String defaultValue) {
            this.pref = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String getValue() {
            return pref.getString(key, defaultValue);
        }

        public void setValue(final String value) {
            // TextUtils.equals treats two nulls as equal and otherwise compares contents.
            // putString with null removes the key, so setValue(null) on a stored value acts like
            // clear().
            if (TextUtils.equals(value, getValue())) {
                return;
            }
            pref.edit().putString(key, value).apply();
        }

        public void clear() {
            pref.edit().remove(key).apply();
        }

        @Override
        public String toString() {
            return "StringStore{" +
                    "defaultValue='" + defaultValue + '\'' +
                    ", pref=" + pref +
                    ", key='" + key + '\'' +
                    '}';
        }
    }

    public static class StringSetStore {
        /**
         * Same contract as BooleanStore, for a string-set key.
         */
        public final SharedPreferences   pref;
        public final String              key;
        public final Set<String> defaultValue;

        public StringSetStore(final SharedPreferences pref, final String key, final Set<String> defaultValue) {
            this.pref = pref;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public Set<String> getValue() {
            // The returned set must not be modified; build a new set and pass it to setValue()
            // instead.
            return pref.getStringSet(key, defaultValue);
        }

        public void setValue(final Set<String> value) {
            if (Objects.equal(value, getValue())) {
                return;
            }
            // As with putString, a null value removes the key.
            pref.edit().putStringSet(key, value).apply();
        }

        public void clear() {
            pref.edit().remove(key).apply();
        }

        @Override
        public String toString() {
            return "StringSetStore{" +
                    "defaultValue=" + defaultValue +
                    ", pref=" + pref +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
