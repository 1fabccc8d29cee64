package rtsp;

import androidx.datastore.preferences.protobuf.k_2;

/** The server refused the transport of a SETUP. */
public final class TransportException extends k_2 {
    public TransportException(String message) {
        super(message);
    }
}
