package rtsp;

import android.net.Uri;
import android.util.SparseArray;

import collect.FixedList;
import collect.FixedMaps;

import holders.MessageHolder;

import java.util.ArrayDeque;
import java.util.Queue;

import media.Credentials;

/** The state of one RTSP session; kind 9 handles what the server sends it. */
public final class RtspClient {
    public final String userAgent;
    public final SessionListener sessionListener;
    public final PlaybackListener playbackListener;
    public final MessageWriter messageChannel;
    public final MessageHolder messageSender = new MessageHolder();
    public final SparseArray<RtspRequest> pendingRequests = new SparseArray<>();
    // The track URIs still to set up.
    public final Queue<Uri> tracks = new ArrayDeque<>();
    // The Transport header that each SETUP carries.
    public String transport = "RTP/AVP/TCP;unicast;interleaved=0-1";
    public Uri uri;
    public Credentials credentials;
    public String sessionId;
    public boolean receivedAuthChallenge;
    public RtspMessages.AuthInfo authInfo;
    public KeepAliveTask keepAlive;
    public int rtspState = -1;
    public long sessionTimeoutMs = 60000;
    public long pendingSeekPositionUs = Long.MIN_VALUE + 1;

    public RtspClient(Uri uri, String userAgent, SessionListener sessionListener, PlaybackListener playbackListener,
            MessageWriter messageChannel) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.sessionListener = sessionListener;
        this.playbackListener = playbackListener;
        this.messageChannel = messageChannel;
        this.credentials = RtspMessages.parseCredentials(uri);
        messageSender.extra = this;
    }

    public static void fail(RtspClient client, RtspPlaybackException error) {
        client.sessionListener.onSessionFailed(error.getMessage(), error);
    }

    // Sets up the next track, or starts playing from the start once all are set up.
    public void continueSetup() {
        Uri track = tracks.poll();
        if (track != null) {
            rtspState = 0;
            messageSender.send(messageSender.buildRequest(10, sessionId, FixedMaps.of(1, new Object[]{"Transport", transport}, null), track));
        } else {
            messageSender.send(messageSender.buildRequest(6, sessionId, FixedMaps.of(1, new Object[]{"Range", "npt=0.000-"}, null), uri));
        }
    }

    /** Supplied by the caller. */
    public interface PlaybackListener {
        void onPlaybackStarted(long startPositionUs, FixedList trackInfos);
    }
}
