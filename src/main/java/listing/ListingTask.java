package listing;

import java.util.ArrayList;

/** Hands a finished listing to the caller's listener through kind 17. */
public final class ListingTask {
    public final Listener listener;

    public ListingTask(Listener listener) {
        this.listener = listener;
    }

    /** Supplied by the caller. */
    public interface Listener {
        void onResult(ArrayList<?> items);
    }
}
