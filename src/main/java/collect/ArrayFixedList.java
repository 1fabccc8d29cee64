/*
 * Serves get and size straight from the array it wraps, so any later write to that array would
 * show through the list.
 */
package collect;

/** A FixedList over an array that nobody else holds. */
public final class ArrayFixedList<E> extends FixedList<E> {
    public static final ArrayFixedList EMPTY = new ArrayFixedList<>(new Object[0]);

    private final Object[] items;

    /**
     * Package-private; the callers here pass an array made just for the list, as copyOf, build and
     * keySet do.
     */
    ArrayFixedList(Object[] items) {
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
