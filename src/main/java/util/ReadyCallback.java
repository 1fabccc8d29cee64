package util;

/** Told when the audio manager is stored; supplied by the caller. */
public interface ReadyCallback {
    void onReady();
}
