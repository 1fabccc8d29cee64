// Stand-in for Tika's external parser: only the helper that kind 21 calls, which feeds a stream to
// an external process.
package org.apache.tika.parser.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ExternalParser {
    private ExternalParser() {
    }

    // Copies the stream to the process's standard input, then closes it so the process sees the end.
    public static void b(Process process, InputStream stream) throws IOException {
        try (OutputStream stdin = process.getOutputStream()) {
            stream.transferTo(stdin);
        }
    }
}
