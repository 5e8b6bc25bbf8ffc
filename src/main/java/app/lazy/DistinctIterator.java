package app.lazy;

import java.util.Iterator;
import java.util.Set;

public final class DistinctIterator implements Iterator {
    public final Iterator source;
    public final Set seen;
    public Object current;
    private boolean pending;

    public DistinctIterator(final Iterator source, final Set seen) {
        this.source = source;
        this.seen = seen;
    }

    @Override
    public final boolean hasNext() {
        if (pending) {
            return true;
        }
        while (source.hasNext()) {
            final Object element = source.next();
            // Set.add returns false for an element already present, so only first occurrences
            // pass. Like the fetch, this happens in hasNext, not in next.
            if (seen.add(element)) {
                current = element;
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
