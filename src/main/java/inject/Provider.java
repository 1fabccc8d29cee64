package inject;

/** Gives a value when asked; supplied by the caller. */
public interface Provider {
    Object get();
}
