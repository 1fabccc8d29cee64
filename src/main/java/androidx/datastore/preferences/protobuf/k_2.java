package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/** The failure that ends an RTSP client's playback. */
public class k_2 extends IOException {
    public k_2(String message) {
        super(message);
    }

    public k_2(Throwable cause) {
        super(cause);
    }
}
