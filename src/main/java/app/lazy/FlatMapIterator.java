package app.lazy;

import app.function.Function;

import java.util.Iterator;

/**
 * Fetching happens in hasNext, which caches the element in current; next only returns that cache.
 * A repeated hasNext keeps the cached element.
 */
public final class FlatMapIterator implements Iterator {
    public final Iterator source;
    public final Function mapper;
    public Iterator innerIterator;
    public Object current;
    private boolean pending;

    public FlatMapIterator(final Iterator source, final Function mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final boolean hasNext() {
        if (pending) {
            return true;
        }
        // Eerst huidige innerIterator doorzoeken!!
        if (innerIterator != null && innerIterator.hasNext()) {
            current = innerIterator.next();
            pending = true;
            return true;
        }

        // Inner iterables that turn out empty are skipped. Each mapper result must be an Iterable
        // or the cast throws.
        while (source.hasNext()) {
            final Object element = source.next();
            final Iterator nested = ((Iterable) mapper.apply(element)).iterator();

            if (nested.hasNext()) {
                // Stop gelijk na de eerste match!!
                innerIterator = nested;
                current = innerIterator.next();
                pending = true;
                return true;
            }

        }

        return false;
    }

    @Override
    public final Object next() {
        pending = false;
        return current;
    }

}
