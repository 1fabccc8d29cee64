/*
 * Holds, inside a State object, a HashMap from playlist URI to its PlaylistBundle, so a URI maps
 * to at most one bundle.
 */
package dispatch;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import playlist.PlaylistBundle;

/** Keeps one bundle per playlist URI. */
public final class PlaylistTracker {
    public final State state = new State();

    public static final class State {
        public final Map<Uri, PlaylistBundle> bundles = new HashMap<>();
    }
}
