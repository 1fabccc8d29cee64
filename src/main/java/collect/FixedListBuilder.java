/*
 * Gathers items in an ArrayList and copies them into a new array at each build, so later adds
 * never change a built list.
 */
package collect;

import java.util.ArrayList;

/** Collects items for one ArrayFixedList. */
public final class FixedListBuilder<E> {
    private final ArrayList<E> items;

    public FixedListBuilder(int sizeHint) {
        items = new ArrayList<>(sizeHint);
    }

    public FixedListBuilder<E> add(E item) {
        items.add(item);
        return this;
    }

    public ArrayFixedList<E> build() {
        return new ArrayFixedList<>(items.toArray());
    }
}
