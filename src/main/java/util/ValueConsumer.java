package util;

/** Takes a value handed on; supplied by the caller. */
public interface ValueConsumer {
    void accept(Object value);
}
