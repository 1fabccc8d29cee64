package results;

/** Forwards a result to the caller's callback through kind 16. */
public final class ResultForwarder {
    public final Callback callback;

    public ResultForwarder(Callback callback) {
        this.callback = callback;
    }

    /** Supplied by the caller. */
    public interface Callback {
        void deliver(Object result);
    }
}
