/*
 * Throws an unchecked exception with no message when a condition is false:
 * IllegalArgumentException for arguments, IllegalStateException for state.
 */
package checks;

/** Argument and state checks. */
public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean valid) {
        if (!valid) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean valid) {
        if (!valid) {
            throw new IllegalStateException();
        }
    }
}
