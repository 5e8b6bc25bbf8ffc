package app.connection;

import s.a.c.b0;
import s.a.c.c0;

public final class BoundedIntPredicate implements c0 {
    public static final BoundedIntPredicate INSTANCE = new BoundedIntPredicate();

    private BoundedIntPredicate() {
    }

    /**
     * Accepts only Integers from 1 to 100 inclusive; any other object type throws
     * ClassCastException, and null throws NullPointerException.
     */
    @Override
    public final boolean test(Object obj) {
        return ConnectionTimeouts.isValidTimeout((Integer) obj);
    }

    @Override
    public c0 a(c0 predicate) {
        return b0.c(this, predicate);
    }

    @Override
    public c0 b(c0 predicate) {
        return b0.a(this, predicate);
    }

    @Override
    public c0 negate() {
        return b0.b(this);
    }
}
