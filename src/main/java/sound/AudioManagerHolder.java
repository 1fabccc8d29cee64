package sound;

import android.media.AudioManager;

/** The audio manager, once kind 23 has stored it. */
public final class AudioManagerHolder {
    public static AudioManager audioManager;

    private AudioManagerHolder() {
    }
}
