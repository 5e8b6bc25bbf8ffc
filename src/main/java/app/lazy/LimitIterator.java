package app.lazy;

import app.function.Check;

import java.util.Iterator;

/**
 * Caps how many elements are taken from the source.
 */
public final class LimitIterator implements Iterator {
    public final Iterator source;
    public final long limit;
    public int count;
    public Object current;

    public LimitIterator(final Iterator source, final long limit) {
        this.source = source;
        this.limit = limit;
        this.count = 0;
    }

    @Override
    public final boolean hasNext() {

       // Count grows only in next, so repeated calls give the same answer,
       // e.g. limit 2 gives true until two elements are taken, then false.
       return count < limit && source.hasNext();

    }

    @Override
    public final Object next() {
        Check.checkArgument(count++ < limit);
        return source.next();
    }
}
