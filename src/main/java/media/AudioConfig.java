/*
 * Holds the output file path, sample rate and channel count that Codecs.createEncoder reads to
 * make its encoder and format.
 */
package media;

/** Where and how audio is captured. */
public final class AudioConfig {
    public final String path;
    public final int sampleRate;
    public final int numChannels;

    public AudioConfig(String path, int sampleRate, int numChannels) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.numChannels = numChannels;
    }
}
