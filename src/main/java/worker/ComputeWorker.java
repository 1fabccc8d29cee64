package worker;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import power.PowerHandle;

/** Computes its settings' value under a wake lock through kind 4. */
public final class ComputeWorker {
    public final AtomicReference<Object> result = new AtomicReference<>();
    public final Callable<?> settings;

    public ComputeWorker(Callable<?> settings) {
        this.settings = settings;
    }

    // A timeout of 0 holds the lock until the call returns.
    public Object evaluate(PowerHandle handle, Callable<?> callable, int timeoutMs) throws Exception {
        if (timeoutMs > 0) {
            handle.lock.acquire(timeoutMs);
        } else {
            handle.lock.acquire();
        }
        try {
            return callable.call();
        } finally {
            handle.lock.release();
        }
    }
}
