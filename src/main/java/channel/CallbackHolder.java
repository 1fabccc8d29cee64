package channel;

import android.net.Uri;

import rtsp.RtspClient;
import rtsp.RtspHeaders;
import rtsp.RtspMessages;
import rtsp.SessionDescription;

/**
 * An owner and a sink. Kind 9 takes one whose owner is the RtspClient; a DESCRIBE result holds
 * the answer's headers as owner and its SessionDescription as sink; kind 13 sends to the sink.
 */
public final class CallbackHolder {
    public final Object owner;
    public volatile Object sink;

    // No kind of holder needs the int or the flag yet, so neither is kept.
    public CallbackHolder(Object owner, Object sink, int kind, boolean flag) {
        this.owner = owner;
        this.sink = sink;
    }

    // Sets up every media section with a control, resolved against Content-Base.
    public void handleDescribe(CallbackHolder result) {
        RtspClient client = (RtspClient) owner;
        String contentBase = ((RtspHeaders) result.owner).get("Content-Base");
        Uri base = contentBase == null ? client.uri : Uri.parse(contentBase);
        for (SessionDescription.MediaSection section : ((SessionDescription) result.sink).media) {
            if (section.control != null) {
                client.tracks.add(section.control.equals("*") ? base : RtspMessages.resolve(base, section.control));
            }
        }
        if (client.tracks.isEmpty()) {
            client.sessionListener.onSessionFailed("No playable track.", null);
            return;
        }
        client.continueSetup();
    }

    public void handlePause() {
        ((RtspClient) owner).rtspState = 1;
    }
}
