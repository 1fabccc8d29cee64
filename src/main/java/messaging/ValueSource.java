package messaging;

/** Gives the value that kind 12 puts into a TaskResult; supplied by the caller. */
public interface ValueSource {
    Object fetch() throws Exception;
}
