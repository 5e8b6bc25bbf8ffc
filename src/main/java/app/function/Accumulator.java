package app.function;

/**
 * Folds one element into a container; andThen runs a second accumulator after this one.
 */
public interface Accumulator<R, T> {
    void accept(R container, T element);

    default Accumulator<R, T> andThen(Accumulator<? super R, ? super T> after) {
        return AccumulatorDefaults.andThen(this, after);
    }
}
