/*
 * Checks design-by-contract conditions (pre-conditions, post-conditions and invariants) for the
 * service info code. How a failed check is handled depends on the debug flag of the
 * ServiceInfoManager singleton. With debug on, the check throws AssertionError. With debug off, it
 * writes an error log of the form "LABEL: message" and the caller keeps running. For that reason,
 * callers that must stop on bad input still need their own return after a check.
 */
package app.serviceinfo;

import androidx.annotation.NonNull;
import androidx.core.util.Supplier;

import app.log.IkLog;

/**
 * 用于实现服务器配置的 DbC 机制断言
 *
 */
public class ServiceInfoAssert {
    public static final String TAG = "ServiceInfo";

    /**
     * Lets a check be passed as code rather than as a value. Only one branch of each check method
     * runs, so test() is called exactly once per check.
     */
    public interface Condition {
        boolean test();
    }

    // pre condition
    public static final String PRE_CONDITION_LABEL = "PRE-CONDITION ERROR";

    /**
     * The message supplier is called only when the condition fails, so an expensive message costs
     * nothing on the normal path.
     */
    public static void assertPreConditionLazy(@NonNull Condition condition, @NonNull Supplier<String> msg) {
        if (isAssertEnabled()) {
            if (!condition.test()) {
                throw new AssertionError(msg.get());
            }
        } else if (!condition.test()) {
            logError(PRE_CONDITION_LABEL, msg.get());
        }
    }

    /**
     * String.format runs only on failure, so a format string that does not match args throws
     * IllegalFormatException only at the moment a check fails.
     */
    public static void assertPreCondition(@NonNull Condition condition, String msg, Object... args) {
        if (isAssertEnabled()) {
            if (!condition.test()) {
                throw new AssertionError(String.format(msg, args));
            }
        } else if (!condition.test()) {
            logError(PRE_CONDITION_LABEL, String.format(msg, args));
        }
    }

    /**
     * The Flag variants take a boolean the caller has already computed, so that expression runs
     * even when checks only log.
     */
    public static void assertPreConditionFlag(boolean isOk, String msg, Object... args) {
        if (isAssertEnabled()) {
            if (!isOk) {
                throw new AssertionError(String.format(msg, args));
            }
        } else if (!isOk) {
            logError(PRE_CONDITION_LABEL, String.format(msg, args));
        }
    }

    // post condition
    public static final String POST_CONDITION_LABEL = "POST-CONDITION ERROR";

    public static void assertPostCondition(@NonNull Condition condition, String msg, Object... args) {
        if (isAssertEnabled()) {
            if (!condition.test()) {
                throw new AssertionError(String.format(msg, args));
            }
        } else if (!condition.test()) {
            logError(POST_CONDITION_LABEL, String.format(msg, args));
        }
    }

    /**
     * Takes a plain boolean rather than a Condition, so only the message is deferred here, not the
     * check itself.
     */
    public static void assertPostConditionLazy(boolean isOk, @NonNull Supplier<String> msg) {
        if (isAssertEnabled()) {
            if (!isOk) {
                throw new AssertionError(msg.get());
            }
        } else if (!isOk) {
            logError(POST_CONDITION_LABEL, msg.get());
        }
    }

    public static void assertPostConditionFlag(boolean isOk, String msg, Object... args) {
        if (isAssertEnabled()) {
            if (!isOk) {
                throw new AssertionError(String.format(msg, args));
            }
        } else if (!isOk) {
            logError(POST_CONDITION_LABEL, String.format(msg, args));
        }
    }

    // invariant
    public static final String INVARIANT_LABEL = "INVARIANT ERROR";

    public static void assertInvariantLazy(@NonNull Condition condition, @NonNull Supplier<String> msg) {
        if (isAssertEnabled()) {
            if (!condition.test()) {
                throw new AssertionError(msg.get());
            }
        } else if (!condition.test()) {
            logError(INVARIANT_LABEL, msg.get());
        }
    }

    public static void assertInvariant(@NonNull Condition condition, String msg, Object... args) {
        if (isAssertEnabled()) {
            if (!condition.test()) {
                throw new AssertionError(String.format(msg, args));
            }
        } else if (!condition.test()) {
            logError(INVARIANT_LABEL, String.format(msg, args));
        }
    }

    public static void assertInvariantFlag(boolean isOk, String msg, Object... args) {
        if (isAssertEnabled()) {
            if (!isOk) {
                throw new AssertionError(String.format(msg, args));
            }
        } else if (!isOk) {
            logError(INVARIANT_LABEL, String.format(msg, args));
        }
    }


    // warning
    public static void warnIf(boolean isLegal, String msg, Object... args) {
        // Logs only when the first argument is true; passing false writes nothing.
        if (isLegal) {
            IkLog.logWarn(TAG, "WARN: "+ String.format(msg, args));
        }
    }

    // utils
    public static boolean isAssertEnabled() {
        // Reads the singleton's flag on every call, so until setDebugEnabled(true) runs, every
        // failed check only logs.
        return ServiceInfoManager.getInstance().isDebugEnabled();
    }

    public static void logInfo(@NonNull String label, @NonNull String msg) {
        // Writes at error level, the same as logError; only the label passed in tells the two
        // apart.
        IkLog.logError(TAG, String.format("%s: %s", label, msg));
    }

    public static void logError(@NonNull String label, @NonNull String msg) {
        IkLog.logError(TAG, String.format("%s: %s", label, msg));
    }
}
