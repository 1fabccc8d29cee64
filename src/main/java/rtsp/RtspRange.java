/*
 * Parses an npt Range header into its start time in milliseconds. The end time, if present, is
 * matched but not kept.
 */
package rtsp;

import errors.ParseFailure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start of an npt Range header. */
public final class RtspRange {
    public static final RtspRange DEFAULT = new RtspRange(0);
    private static final Pattern NPT = Pattern.compile("npt=(now|\\d+(?:\\.\\d*)?)-(\\d+(?:\\.\\d*)?)?");

    public final long startMs;

    public RtspRange(long startMs) {
        this.startMs = startMs;
    }

    public static RtspRange parse(String header) throws ParseFailure {
        Matcher matcher = NPT.matcher(header.trim());
        if (!matcher.matches()) {
            throw ParseFailure.malformed("Invalid Range " + header, null);
        }
        String start = matcher.group(1);
        // "now" counts as 0; otherwise seconds are scaled and rounded, so "npt=12.5-" gives 12500.
        return new RtspRange(start.equals("now") ? 0 : Math.round(Double.parseDouble(start) * 1000));
    }
}
