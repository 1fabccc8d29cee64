package deferred;

import inject.Provider;

import java.util.ArrayList;

import util.ValueConsumer;

/** The consumers that wait until a lazy provider is set. */
public final class DeferredHandler {
    public final ArrayList<ValueConsumer> waiting = new ArrayList<>();

    // An unknown status code has no reason phrase.
    public static void fail() {
        throw new IllegalArgumentException();
    }

    // Each waiting consumer is handed the provider once it is set.
    public void handle(Provider provider) {
        for (ValueConsumer consumer : waiting) {
            consumer.accept(provider);
        }
    }
}
