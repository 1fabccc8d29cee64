/*
 * Wraps an Android Handler so callers can post work to its thread.
 */
package util;

import android.os.Handler;

/** Posts runnables to one handler's thread. */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        // Returns Handler.post's result, false when the handler's looper is quitting.
        return handler.post(runnable);
    }
}
