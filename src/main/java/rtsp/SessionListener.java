package rtsp;

/** Told when an RTSP session fails; supplied by the caller. */
public interface SessionListener {
    void onSessionFailed(String message, Throwable error);
}
