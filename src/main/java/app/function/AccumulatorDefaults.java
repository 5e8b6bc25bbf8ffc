/*
 * Chains two accumulators: the result passes each container and element to first, then to after.
 */
package app.function;

/**
 * The composite accumulator behind Accumulator.andThen.
 */
public final class AccumulatorDefaults {
    private AccumulatorDefaults() {
    }

    public static <R, T> Accumulator<R, T> andThen(final Accumulator<? super R, ? super T> first, final Accumulator<? super R, ? super T> after) {
        // Nulls fail here, when the chain is composed, not later when it runs.
        Check.requireNonNull(first);
        Check.requireNonNull(after);
        return (container, element) -> {
            first.accept(container, element);
            after.accept(container, element);
        };
    }
}
