package player;

import track.TrackUpdate;

/** The player that takes track updates; supplied by the caller. */
public interface PlayerCore {
    void applyUpdate(TrackUpdate update);
}
