/*
 * Converts milliseconds to microseconds.
 */
package util;

/** Time conversions. */
public final class MediaUtil {
    private MediaUtil() {
    }

    public static long toMicros(long ms) {
        // 1500 ms gives 1500000 µs; no overflow check.
        return ms * 1000;
    }
}
