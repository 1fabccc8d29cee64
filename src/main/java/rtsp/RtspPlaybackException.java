package rtsp;

import java.io.IOException;

/** The failure that ends an RTSP client's playback. */
public class RtspPlaybackException extends IOException {
    public RtspPlaybackException(String message) {
        super(message);
    }

    public RtspPlaybackException(Throwable cause) {
        super(cause);
    }
}
