package util;

import state.StateHolder;

/** Runs one of a few small tasks, picked by kind like ActionDispatcher. */
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public TaskRunnable(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // Hands the holder's new value to its listener.
            ((StateHolder) first).listener.accept(second);
        }
    }
}
