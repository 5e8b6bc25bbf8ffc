/*
 * Process-wide source of increasing request ids, shared through INSTANCE.
 */
package xid.interceptor;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * 随着请求数的自增产生xid
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class XidGenerator {

    public static final XidGenerator INSTANCE = new XidGenerator();

    @NonNull
    public static XidGenerator getInstance() {
        return INSTANCE;
    }

    @GuardedBy("this")
    public static int counter = 0;

    /**
     * 递增的值，int上溢则被重置为1
     *
     * @return 范围从[1, Integer.MAX_VALUE]
     */
    synchronized public int nextId() {
        // Pre-increment, then wrap: from Integer.MAX_VALUE the next ++ gives Integer.MIN_VALUE,
        // which is negative, so the counter becomes 1 and 0 is never returned.
        if (++counter < 0) counter = 1;
        return counter;
    }
}
