package app.lazy;

import java.util.Iterator;

/**
 * An iterator that yields no elements.
 */
public final class EmptyIterator implements Iterator {

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final Object next() {
        // hasNext is always false, so callers that follow the Iterator contract never reach this
        // throw.
        throw new UnsupportedOperationException("Empty Iterator has no value");
    }
}
