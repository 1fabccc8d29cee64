package media;

/** What a capture session reports to its sink, as the value the sink sees. */
public enum RecordState {
    PAUSE(0),
    RECORD(1),
    STOP(2);

    public final int value;

    RecordState(int value) {
        this.value = value;
    }
}
