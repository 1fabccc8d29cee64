package events;

/** Receives the events of a stream; supplied by the caller. */
public interface EventSink {
    void success(Object event);

    void error(String code, String message, Object details);
}
