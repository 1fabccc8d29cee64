package transform;

/** Maps a state to its next value; supplied by the caller. */
public interface Mapper {
    Object apply(Object value);
}
