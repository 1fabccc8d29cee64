package util;

import java.util.concurrent.atomic.AtomicBoolean;

import power.PowerHandle;

/** Runs one of a few wake-lock tasks, picked by kind like ActionDispatcher. */
public final class WakeLockTask implements Runnable {
    public final PowerHandle power;
    public final AtomicBoolean flag;
    public final int kind;

    public WakeLockTask(PowerHandle power, AtomicBoolean flag, int kind) {
        this.power = power;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Holds the lock while the flag is set; the lock is not reference-counted.
            if (flag.get()) {
                power.lock.acquire();
            } else {
                power.lock.release();
            }
        }
    }
}
