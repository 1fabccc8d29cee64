package values;

/** A value with a number, such as a session id with its timeout in milliseconds. */
public final class NumberedValue {
    public final Object value;
    public final long number;

    public NumberedValue(Object value, long number) {
        this.value = value;
        this.number = number;
    }
}
