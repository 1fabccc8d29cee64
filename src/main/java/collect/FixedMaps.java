package collect;

/** A small map that keeps its keys in the order given and cannot be changed. */
public final class FixedMaps {
    private final Object[] keysAndValues;
    private final int size;

    private FixedMaps(int size, Object[] keysAndValues) {
        this.size = size;
        this.keysAndValues = keysAndValues;
    }

    // keysAndValues alternates keys and values; the third argument is not used.
    public static FixedMaps of(int size, Object[] keysAndValues, Object unused) {
        return new FixedMaps(size, keysAndValues.clone());
    }

    public Object get(Object key) {
        for (int i = 0; i < size; i++) {
            if (keysAndValues[2 * i].equals(key)) {
                return keysAndValues[2 * i + 1];
            }
        }
        return null;
    }

    public FixedList<Object> keySet() {
        Object[] keys = new Object[size];
        for (int i = 0; i < size; i++) {
            keys[i] = keysAndValues[2 * i];
        }
        return new ArrayFixedList<>(keys);
    }
}
