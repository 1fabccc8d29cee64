package recording;

/** Bytes of a recording waiting to be written. */
public final class RecordingChunk {
    public final byte[] data;

    public RecordingChunk(byte[] data) {
        this.data = data;
    }
}
