package collect;

import java.util.AbstractList;
import java.util.Collection;

/** A list that cannot be changed. */
public abstract class FixedList<E> extends AbstractList<E> {
    // Made here, not from ArrayFixedList.EMPTY, which may not be set yet while this class loads.
    public static final ListCursor EMPTY_CURSOR = new ListCursor(new ArrayFixedList<>(new Object[0]));

    public static <E> FixedList<E> copyOf(Collection<? extends E> items) {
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
