/*
 * Opens a microphone AudioRecord as 16-bit PCM at the rate and channel count found in the given
 * MediaFormat, sized to the platform's minimum buffer, and hands back fresh copies of what each
 * read fills.
 */
package media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.util.Arrays;

/** The microphone, read as 16-bit PCM in the format's rate and channels. */
public final class AudioInput {
    public final AudioRecord recorder;
    private final byte[] buffer;

    public AudioInput(AudioConfig config, MediaFormat format) {
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Any channel count other than 1 records stereo.
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int size = AudioRecord.getMinBufferSize(rate, channels, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channels, AudioFormat.ENCODING_PCM_16BIT, size);
        buffer = new byte[size];
    }

    public byte[] read() {
        int count = recorder.read(buffer, 0, buffer.length);
        // Only the bytes read are copied, so the buffer can be reused; a count of zero or a
        // negative error code gives an empty array.
        return count > 0 ? Arrays.copyOf(buffer, count) : new byte[0];
    }
}
