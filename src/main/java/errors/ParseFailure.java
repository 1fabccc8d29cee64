package errors;

import java.io.IOException;

/** A message that could not be parsed. */
public final class ParseFailure extends IOException {
    public ParseFailure(String message, Throwable cause) {
        super(message, cause);
    }

    public static ParseFailure malformed(String message, Throwable cause) {
        return new ParseFailure(message, cause);
    }
}
