package app.lazy;

import app.function.Accumulator;
import app.function.AccumulatorDefaults;

import java.util.ArrayList;

/**
 * Shared stateless instance that appends each element to the list it is given.
 */
public final class ListAccumulator implements Accumulator {
    public final static ListAccumulator INSTANCE = new ListAccumulator();

    private ListAccumulator() {
        // NOP
    }

    @Override
    public final Accumulator andThen(final Accumulator after) {
        return AccumulatorDefaults.andThen(this, after);
    }

    /**
     * The container must be an ArrayList because it is cast before adding.
     */
    @Override
    public final void accept(final Object ts, final Object t) {
        ((ArrayList<Object>) ts).add(t);
    }
}
