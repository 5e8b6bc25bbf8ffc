/*
 * Wraps the timeout range check (1 to 100 inclusive) as one shared untyped Predicate; a null input
 * throws when it is unboxed.
 */
package app.connection;

import java.util.function.Predicate;

public final class BoundedIntPredicate implements Predicate {
    public static final BoundedIntPredicate INSTANCE = new BoundedIntPredicate();

    private BoundedIntPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return ConnectionTimeouts.isValidTimeout((Integer) obj);
    }
}
