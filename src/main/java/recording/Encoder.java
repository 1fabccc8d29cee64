/*
 * Writes raw bytes straight to a file at path: start must come before encode, and close is
 * harmless when start never ran.
 */
package recording;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes raw PCM to a file. */
public final class Encoder {
    public final String path;
    public OutputStream output;

    public Encoder(String path) {
        this.path = path;
    }

    public void start() throws IOException {
        // FileOutputStream creates the file or truncates an existing one.
        output = new FileOutputStream(path);
    }

    public void encode(byte[] data) throws IOException {
        output.write(data);
    }

    public void close() throws IOException {
        if (output != null) {
            output.close();
        }
    }
}
