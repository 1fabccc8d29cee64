package dispatch;

import android.net.Uri;

/** One entry of a playlist: the URI of the playlist that kind 0 loads. */
public final class PlaylistItem {
    public final Uri uri;

    public PlaylistItem(Uri uri) {
        this.uri = uri;
    }
}
