/*
 * Debug-only contract checks. Each method receives the condition, and only when the app was
 * debuggable at class load does a failed check throw AssertionError (or, for logIfTrue, log an
 * error). In other builds every call returns without effect, so callers must not rely on these
 * checks to stop bad input. The bodies of the require, verify and assert variants are identical
 * apart from their names. Each method first lets PatchProxy run a patched version if one is
 * reported.
 */
package app.storage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import app.log.AppLog;
import app.user.AppContext;

/**
 * Simple assertion functions help establish pre/post conditions and invariants.
 * Failed checks throw AssertionError only when the app is debuggable.
 * <p>
 * 1. require - Check preconditions
 * 2. verify - Check situations that shouldn't occur at runtime
 * 3. logIfTrue - Log a message when the condition holds
 * <p>
 */
public class Assertions {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read once when the class initialises, so a later change in AppContext's answer has no effect
     * on these checks.
     */
    public static final boolean DEBUG_ENABLED = AppContext.isDebuggable();

    public static void requireTrue(boolean condition) {
        // The condition is boxed into a new Boolean for the patch check on every call, even when
        // debugging is off.
        if (!PatchProxy.isSupport(new Object[]{new Boolean(condition)}, (Object) null, changeQuickRedirect, true, 9733, new Class[]{Boolean.class}, Void.class)) {
            if (DEBUG_ENABLED) {
                if (!condition) {
                    throw new AssertionError();
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(condition)}, (Object) null, changeQuickRedirect, true, 9733, new Class[]{Boolean.class}, Void.class);
        }
    }

    public static void requireTrueWithMessage(boolean condition, String message, Object... params) {
        if (!PatchProxy.isSupport(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9732, new Class[]{Boolean.class, String.class, Object[].class}, Void.class)) {
            if (DEBUG_ENABLED) {
                if (!condition) {
                    // The message is formatted only on a failure in a debuggable build. A
                    // malformed format string, or too few params, throws an IllegalFormatException
                    // in place of the AssertionError.
                    throw new AssertionError(String.format(message, params));
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9732, new Class[]{Boolean.class, String.class, Object[].class}, Void.class);
        }
    }

    public static void verifyTrue(boolean condition) {
        if (!PatchProxy.isSupport(new Object[]{new Boolean(condition)}, (Object) null, changeQuickRedirect, true, 9731, new Class[]{Boolean.class}, Void.class)) {
            if (DEBUG_ENABLED) {
                if (!condition) {
                    throw new AssertionError();
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(condition)}, (Object) null, changeQuickRedirect, true, 9731, new Class[]{Boolean.class}, Void.class);
        }
    }

    public static void verifyTrueWithMessage(boolean condition, String message, Object... params) {
        if (!PatchProxy.isSupport(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9730, new Class[]{Boolean.class, String.class, Object[].class}, Void.class)) {

            if (DEBUG_ENABLED) {
                if (!condition) {
                    throw new AssertionError(String.format(message, params));
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9730, new Class[]{Boolean.class, String.class, Object[].class}, Void.class);
        }
    }

    public static void logIfTrue(boolean condition, String message, Object... params) {

        if (!PatchProxy.isSupport(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9729, new Class[]{Boolean.class, String.class, Object[].class}, Void.class)) {

            if (DEBUG_ENABLED) {
                // The sense here is inverted: logIfTrue reports when the condition holds, under
                // the tag VALIDATE-CONTRACT, and it never throws.
                if (condition) {
                    AppLog.logError("VALIDATE-CONTRACT", String.format(message, params));
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9729, new Class[]{Boolean.class, String.class, Object[].class}, Void.class);
        }
    }


    /**
     * assertNotNull routes through this method, so a patch applied to it also changes
     * assertNotNull's check.
     */
    public static void assertTrue(boolean condition) {
        if (!PatchProxy.isSupport(new Object[]{new Boolean(condition)}, (Object) null, changeQuickRedirect, true, 9735, new Class[]{Boolean.class}, Void.class)) {
            if (DEBUG_ENABLED) {
                if (!condition) {
                    throw new AssertionError();
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(condition)}, (Object) null, changeQuickRedirect, true, 9735, new Class[]{Boolean.class}, Void.class);
        }
    }


    public static void assertTrueWithMessage(boolean condition, String message, Object... params) {
        if (!PatchProxy.isSupport(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9734, new Class[]{Boolean.class, String.class, Object[].class}, Void.class)) {
            if (DEBUG_ENABLED) {
                if (!condition) {
                    throw new AssertionError(String.format(message, params));
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(condition), message, params}, (Object) null, changeQuickRedirect, true, 9734, new Class[]{Boolean.class, String.class, Object[].class}, Void.class);
        }
    }

    /**
     * Returns its argument unchanged, so in a non-debuggable build a null passes straight back to
     * the caller; for example, assertNotNull(map.get(k)) still yields null there.
     */
    public static <T> T assertNotNull(T object) {
        if (PatchProxy.isSupport(new Object[]{object}, (Object) null, changeQuickRedirect, true, 9736, new Class[]{Object.class}, Object.class)) {
            return (T) PatchProxy.accessDispatch(new Object[]{object}, (Object) null, changeQuickRedirect, true, 9736, new Class[]{Object.class}, Object.class);
        } else {
            assertTrue(object != null);
            return object;
        }
    }


}
