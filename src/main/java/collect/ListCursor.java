/*
 * Walks a FixedList by index from 0, reading size again on each hasNext.
 */
package collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over a FixedList. */
public final class ListCursor<E> implements Iterator<E> {
    private final FixedList<E> list;
    private int index;

    public ListCursor(FixedList<E> list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The post-increment returns the item at the current index and then moves on; past the
        // end, next throws NoSuchElementException.
        return list.get(index++);
    }
}
