package track;

/** A change of tracks that kind 19 hands to the player as it is. */
public final class TrackUpdate {
}
