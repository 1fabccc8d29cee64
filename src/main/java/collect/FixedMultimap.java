package collect;

/** Keys in order, each with its list of values. */
public final class FixedMultimap {
    // Each value is a FixedList.
    public final FixedMaps map;

    public FixedMultimap(FixedMaps map) {
        this.map = map;
    }

    public FixedList get(Object key) {
        FixedList values = (FixedList) map.get(key);
        return values == null ? ArrayFixedList.EMPTY : values;
    }
}
