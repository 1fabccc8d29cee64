package holders;

import android.os.Handler;
import android.os.Looper;

import dispatch.ActionDispatcher;

import events.EventSink;

import media.RecordState;

/** Hands record states to the sink on the main thread. */
public final class SinkHolder {
    // Null while nobody listens.
    public volatile EventSink sink;

    public void send(RecordState state) {
        new Handler(Looper.getMainLooper()).post(new ActionDispatcher(this, state, 14));
    }
}
