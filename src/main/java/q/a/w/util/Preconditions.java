/*
 * Assertion helpers for pre-conditions, post-conditions and invariants, whose outcome depends on
 * SdkContext's debuggable flag. In a debuggable build a failed check throws AssertionError.
 * Otherwise it logs an error under TAG with a PRE-CONDITION, POST-CONDITION or INVARIANT prefix,
 * and execution continues. Each kind comes as a Predicate with a format string, as a Predicate or
 * boolean with a lazily supplied message, and as a plain boolean flag; messages are built only on
 * failure. TAG is also the tag LogUtils and ConversationUtils log under.
 */
package q.a.w.util;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.core.util.Supplier;

import im.sdk.SdkContext;
import app.log.IkLog;

public class Preconditions {
    public static final String TAG = "NWIMSDK";
    public static Boolean debugMode = null;
    public static Context context;

    /**
     * Stores the context in a static field, so constructing any instance replaces the context for
     * all callers.
     */
    public Preconditions(Context context) {
        Preconditions.context = context;
    }

    /**
     * - 3. 如果输入参数满足default中参数规则, 指定的条件以进行业务逻辑后置条件验证（业务错误或bug）
     *
     * @param predicate 谓词
     */
    public static void checkPostCondition(@NonNull Predicate predicate, String messageFormat, Object... args) {
        String message = null;
        // The predicate is evaluated exactly once in either branch, so any side effects in it run
        // the same in debug and release.
        if (isDebuggable()) {
            if (!predicate.test()) {
                // String.format runs only on failure. A format that does not match args throws
                // IllegalFormatException instead of the assertion.
                message = String.format(messageFormat, args);
                throw new AssertionError(message);
            }
        } else {
            if (!predicate.test()) {
                message = String.format(messageFormat, args);
                IkLog.logError(TAG, "POST-CONDITION ERROR: " + message);
            }
        }
    }

    /**
     * @see #checkPostCondition(Predicate, String, Object...)
     */
    public static void checkPostConditionLazy(boolean state, @NonNull Supplier<String> messageFormatGetter) {
        // Unlike checkPostCondition, this takes an already computed boolean. Only the message
        // supplier is deferred, and it is called only when state is false.
        if (isDebuggable()) {
            if (!state) {
                throw new AssertionError(messageFormatGetter.get());
            }
        } else {
            if (!state) {
                IkLog.logError(TAG, "POST-CONDITION ERROR: " + messageFormatGetter.get());
            }
        }
    }

    public static void checkPostConditionFlag(boolean state, String messageFormat, Object... args) {
        if (isDebuggable()) {
            if (!state) {
                String message = String.format(messageFormat, args);
                throw new AssertionError(message);
            }
        } else {
            if (!state) {
                String message = String.format(messageFormat, args);
                IkLog.logError(TAG, "POST-CONDITION ERROR: " + message);
            }
        }
    }

    /**
     * - 4. 对象实例变量或成员变量验证（业务错误或bug）
     *
     * @param predicate 谓词
     */
    public static void checkInvariantLazy(@NonNull Predicate predicate, @NonNull Supplier<String> messageFormatGetter) {
        if (isDebuggable()) {
            if (!predicate.test()) {
                throw new AssertionError(messageFormatGetter.get());
            }
        } else {
            if (!predicate.test()) {
                IkLog.logError(TAG, "INVARIANT ERROR: " + messageFormatGetter.get());
            }
        }
    }

    /**
     * @see #checkInvariantLazy(Predicate, Supplier)
     */
    public static void checkInvariant(@NonNull Predicate predicate, String messageFormat, Object... args) {
        if (isDebuggable()) {
            if (!predicate.test()) {
                String message = String.format(messageFormat, args);
                throw new AssertionError(message);
            }
        } else {
            if (!predicate.test()) {
                String message = String.format(messageFormat, args);
                IkLog.logError(TAG, "INVARIANT ERROR: " + message);
            }
        }
    }

    /**
     * Flag variants suit conditions the caller has already computed, and the format string is
     * still expanded only on failure.
     */
    public static void checkInvariantFlag(boolean state, String messageFormat, Object... args) {
        if (isDebuggable()) {
            if (!state) {
                String message = String.format(messageFormat, args);
                throw new AssertionError(message);
            }
        } else {
            if (!state) {
                String message = String.format(messageFormat, args);
                IkLog.logError(TAG, "INVARIANT ERROR: " + message);
            }
        }
    }

    /**
     * Queried on every check rather than cached here.
     */
    public static boolean isDebuggable() {
        return SdkContext.getInstance().isDebuggable();
    }

    /**
     * - 1. 验证调用者参数是否合法
     *
     * @param predicate 谓词
     */
    public static void checkPreConditionLazy(@NonNull Predicate predicate, @NonNull Supplier<String> messageFormatGetter) {
        // Pre-condition checks report caller errors. In release builds the bad input is only
        // logged, so code after the check must still cope with it.
        if (isDebuggable()) {
            if (!predicate.test()) {
                throw new AssertionError(messageFormatGetter.get());
            }
        } else {
            if (!predicate.test()) {
                IkLog.logError(TAG, "PRE-CONDITION ERROR: " + messageFormatGetter.get());
            }
        }
    }

    /**
     * @see #checkPreConditionLazy(Predicate, Supplier)
     */
    public static void checkPreCondition(@NonNull Predicate predicate, String messageFormat, Object... args) {
        String message = null;
        if (isDebuggable()) {
            if (!predicate.test()) {
                message = String.format(messageFormat, args);
                throw new AssertionError(message);
            }
        } else {
            if (!predicate.test()) {
                message = String.format(messageFormat, args);
                IkLog.logError(TAG, "PRE-CONDITION ERROR: " + message);
            }
        }
    }

    /**
     * @see #checkPreConditionLazy(Predicate, Supplier)
     */
    public static void checkPreConditionFlag(boolean state, String messageFormat, Object... args) {
        if (isDebuggable()) {
            if (!state) {
                String message = String.format(messageFormat, args);
                throw new AssertionError(message);
            }
        } else {
            if (!state) {
                String message = String.format(messageFormat, args);
                IkLog.logError(TAG, "PRE-CONDITION ERROR: " + message);
            }
        }
    }

    /**
     * Reverse polarity from the checks: a true state is the problem, and it is only logged as a
     * warning, never thrown, in any build.
     */
    public static void warnIf(boolean state, String messageFormat, Object... args) {
        if (state) {
            String message = String.format(messageFormat, args);
            IkLog.logWarn(TAG, "WARN: " + message);
        }
    }

    /**
     * Zero-argument condition, written as a lambda at call sites.
     */
    public interface Predicate {
        boolean test();
    }


}
