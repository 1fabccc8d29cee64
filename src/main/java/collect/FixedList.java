/*
 * Adds to AbstractList a copy that reuses lists already fixed and a ListCursor iterator;
 * subclasses give get and size.
 */
package collect;

import java.util.AbstractList;
import java.util.Collection;

/** A list that cannot be changed. */
public abstract class FixedList<E> extends AbstractList<E> {
    public static <E> FixedList<E> copyOf(Collection<? extends E> items) {
        // A FixedList comes back as is, with no copy; any other collection is copied into a new
        // array.
        if (items instanceof FixedList) {
            @SuppressWarnings("unchecked")
            FixedList<E> fixed = (FixedList<E>) items;
            return fixed;
        }
        return new ArrayFixedList<>(items.toArray());
    }

    public ListCursor<E> iterate() {
        return new ListCursor<>(this);
    }
}
