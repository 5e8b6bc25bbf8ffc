package app.lazy;

import java.util.Iterator;

/**
 * Discards the first skipCount elements of the source.
 */
public final class SkipIterator implements Iterator {
    public final Iterator source;
    public final long skipCount;
    public int skipped;

    public SkipIterator(final long skipCount, final Iterator source) {
        this.skipCount = skipCount;
        this.source = source;
        this.skipped = 0;
    }

    @Override
    public final boolean hasNext() {

        // eerst overspringen
        while (skipped < skipCount && source.hasNext()) {
            source.next();
            skipped++;
        }

        return source.hasNext();
    }

    @Override
    public final Object next() {
        hasNext();
        return source.next();
    }

}
