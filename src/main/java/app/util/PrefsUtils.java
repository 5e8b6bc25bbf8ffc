/*
 * Wraps one private SharedPreferences file named by PREFS_NAME. put and get pick the typed setter
 * or getter from the runtime class of the value or default passed in. Writes go through
 * SpEditorCompat, which prefers asynchronous apply and falls back to synchronous commit. The user
 * anchor flag is a Boolean under "user_anchor", read and written through the same put and get with
 * the context from AppContext.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.user.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrefsUtils {

    public static final String PREFS_NAME = "SP_EOS";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void put(Context context, String key, Object obj) {
        // Each method first offers the call to a Robust patch through changeQuickRedirect. When
        // the patch reports isSupported, the body is skipped and the patch's result is used.
        if (PatchProxy.proxy(new Object[]{context, key, obj}, null, changeQuickRedirect, true, 10261, new Class[]{Context.class, String.class, Object.class}, Void.class).isSupported) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Only String, Integer, Boolean, Float and Long keep their type; anything else, such as a
        // Double, is stored as its toString text. A null obj fails every check and throws
        // NullPointerException at obj.toString().
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            editor.putString(key, obj.toString());
        }
        SpEditorCompat.applyEditor(editor);
    }

    public static Object get(Context context, String key, Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key, obj}, null, changeQuickRedirect, true, 10262, new Class[]{Context.class, String.class, Object.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default's class picks the getter, so it must match the stored type. Reading a key
        // stored as a String with an Integer default throws ClassCastException from
        // SharedPreferences.
        if (obj instanceof String) {
            return sp.getString(key, (String) obj);
        } else if (obj instanceof Integer) {
            return sp.getInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            return sp.getFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            return sp.getLong(key, (Long) obj);
        } else {
            // Any other default, including null, returns null without reading. A Double written by
            // put can therefore only be read back with a String default.
            return null;
        }
    }

    public static void remove(Context context, String key) {
        if (PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 10263, new Class[]{Context.class, String.class}, Void.class).isSupported) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SpEditorCompat.applyEditor(editor);
    }

    public static void clear(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10264, new Class[]{Context.class}, Void.class).isSupported) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SpEditorCompat.applyEditor(editor);
    }

    public static boolean contains2(Context context, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 10265, new Class[]{Context.class, String.class}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * SharedPreferences forbids modifying the map that getAll returns, so copy it before editing.
     */
    public static Map<String, ?> getAll2(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10266, new Class[]{Context.class}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static class SpEditorCompat {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Looked up once, when SpEditorCompat is first loaded. It is null if Editor exposes no
         * public apply method.
         */
        public static final Method APPLY_METHOD = findApplyMethod();

        public static Method findApplyMethod() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9766, new Class[0], Method.class);
            if (result.isSupported) {
                return (Method) result.result;
            }
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {

            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            if (PatchProxy.proxy(new Object[]{editor}, null, changeQuickRedirect, true, 9767, new Class[]{SharedPreferences.Editor.class}, Void.class).isSupported) {
                return;
            }
            try {
                // After a successful invoke, the return skips commit so the edit is not written
                // twice. An invocation failure falls through to the commit below.
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }

            // commit writes to disk on the calling thread. It is the path taken whenever
            // APPLY_METHOD is null.
            editor.commit();
        }

    }

    public static Boolean getUserAnchor(){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 10268, new Class[]{}, Boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Context context = AppContext.getContext();
        // The Boolean default makes get use getBoolean, so the cast holds unless "user_anchor" was
        // stored as another type.
        return (Boolean) PrefsUtils.get(context, "user_anchor", false);
    }

    public static void setUserAnchor(Boolean isAnchor){
        if (PatchProxy.proxy(new Object[]{isAnchor}, null, changeQuickRedirect, true, 10267, new Class[]{Boolean.class}, Void.class).isSupported) {
            return;
        }
        Context context = AppContext.getContext();
        // A null isAnchor fails all of put's type checks and throws NullPointerException there.
        PrefsUtils.put(context, "user_anchor", isAnchor);
    }
    
}
