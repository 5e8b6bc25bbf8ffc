package app.lazy;

import app.function.Sink;

import java.util.Iterator;

/**
 * Wraps a source iterator and passes each element to an action on its way through.
 */
public final class PeekIterator implements Iterator {
    public final Iterator source;
    public final Sink action;


    public PeekIterator(final Iterator source, final Sink action) {
        this.source = source;
        this.action = action;
    }

    @Override
    public final boolean hasNext() {
        return source.hasNext();
    }

    /**
     * The action runs in next, before the element is returned. hasNext never triggers it, and
     * elements never fetched are never passed to it.
     */
    @Override
    public final Object next() {
        final Object element = source.next();
        action.accept(element);
        return element;
    }
}
