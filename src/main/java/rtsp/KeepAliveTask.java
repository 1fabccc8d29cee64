/*
 * Each run sends one request through the client's sender with the current session id and URI, then
 * reposts itself on the main looper after delayMs, so once run it keeps repeating.
 */
package rtsp;

import android.os.Handler;
import android.os.Looper;

import collect.FixedMaps;

import holders.MessageHolder;

/** Keeps the session alive with an OPTIONS request every delay. */
public final class KeepAliveTask implements Runnable {
    public final RtspClient client;
    public final long delayMs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;

    public KeepAliveTask(RtspClient client, long delayMs) {
        this.client = client;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        MessageHolder sender = client.messageSender;
        // No extra headers; the sender supplies the CSeq and, after a challenge, the
        // Authorization.
        sender.send(sender.buildRequest(4, client.sessionId, FixedMaps.of(0, new Object[0], null), client.uri));
        handler.postDelayed(this, delayMs);
    }
}
