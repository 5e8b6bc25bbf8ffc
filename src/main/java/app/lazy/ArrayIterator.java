package app.lazy;

import java.util.Iterator;

/**
 * Walks an array in index order.
 */
public final class ArrayIterator implements Iterator {
    public final Object[] objects;
    public int index;

    public ArrayIterator(final Object[] objects) {
        this.objects = objects;
        this.index = -1;
    }

    @Override
    public final boolean hasNext() {
        // The index starts at -1 and advances in next, so hasNext may be called any number of
        // times.
        return index + 1 < objects.length;
    }

    @Override
    public final Object next() {
        return objects[++index];
    }
}
