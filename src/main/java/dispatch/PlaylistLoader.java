package dispatch;

/** Loads playlists for its owner's tracker through kind 0. */
public final class PlaylistLoader {
    public final Owner owner;

    public PlaylistLoader(Object target) {
        this.owner = new Owner(target);
    }

    public static final class Owner {
        // The PlaylistTracker whose bundles are loaded.
        public final Object target;

        public Owner(Object target) {
            this.target = target;
        }
    }
}
