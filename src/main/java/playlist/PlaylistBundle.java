/*
 * Fetches one playlist from its URI and keeps its segment lines. load either reads at once on the
 * caller's thread or posts one deferred load to the main looper, and loadPending stops further
 * posts while one is set.
 */
package playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import dispatch.ActionDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The segments of one playlist, loaded at once or later on the main thread. */
public final class PlaylistBundle {
    public final Uri uri;
    public boolean loadPending;
    /**
     * Starts empty and is replaced whole by each finished load.
     */
    public List<String> segments = new ArrayList<>();

    public PlaylistBundle(Uri uri) {
        this.uri = uri;
    }

    public void load(boolean now) throws IOException {
        if (now) {
            // Reads over the network on the calling thread, so it blocks there.
            loadNow(uri);
        } else if (!loadPending) {
            loadPending = true;
            new Handler(Looper.getMainLooper()).post(new ActionDispatcher(this, uri, 1));
        }
    }

    // Segment lines are the non-blank lines that are not tags or comments.
    public void loadNow(Uri uri) throws IOException {
        List<String> lines = new ArrayList<>();
        // try-with-resources closes the stream even when a read throws; the exception then leaves
        // segments untouched.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                // For example, "#EXTM3U", "  seg1.ts " and an empty line give just "seg1.ts".
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        }
        // Swapped in only after the whole playlist is read, so readers never see a half-filled
        // list.
        segments = lines;
    }
}
