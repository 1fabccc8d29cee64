package util;

import power.PowerHandle;

/** Holds the wake lock that the default kind takes while its flag is set. */
public final class WakeLockController {
    public final PowerHandle power;

    public WakeLockController(PowerHandle power) {
        this.power = power;
    }
}
