package state;

import util.HandlerWrapper;
import util.ValueConsumer;

/** A value that kind 26 updates, and the listener that hears each new one on the executor. */
public final class StateHolder {
    public Object value;
    public final HandlerWrapper executor;
    public final ValueConsumer listener;

    public StateHolder(Object value, HandlerWrapper executor, ValueConsumer listener) {
        this.value = value;
        this.executor = executor;
        this.listener = listener;
    }
}
