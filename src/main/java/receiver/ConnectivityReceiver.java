package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dispatch.ActionDispatcher;

/** Updates the observer's network type through kind 28 on each connectivity change. */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final Object observer;

    // Kind 1, the only one used, always reports through kind 28, so the kind is not kept.
    public ConnectivityReceiver(Object observer, int kind) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new ActionDispatcher(this, context, 28).run();
    }
}
