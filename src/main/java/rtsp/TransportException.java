package rtsp;

/** The server refused the transport of a SETUP. */
public final class TransportException extends RtspPlaybackException {
    public TransportException(String message) {
        super(message);
    }
}
