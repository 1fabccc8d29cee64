package deferred;

/** Stands for the work that waits until a lazy provider is set. */
public final class DeferredHandler {
    // An unknown status code has no reason phrase.
    public static void fail() {
        throw new IllegalArgumentException();
    }
}
