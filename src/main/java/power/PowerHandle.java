package power;

import android.content.Context;
import android.os.PowerManager;

/** A partial wake lock that one release always frees. */
public final class PowerHandle {
    public final PowerManager.WakeLock lock;

    public PowerHandle(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        lock.setReferenceCounted(false);
    }
}
