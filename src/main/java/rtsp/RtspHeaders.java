package rtsp;

import collect.FixedList;
import collect.FixedMultimap;

import support.MultiBuilder;

/** The headers of one RTSP message, under their canonical names. */
public final class RtspHeaders {
    private static final String[] NAMES = {"Accept", "Authorization", "Content-Base", "CSeq", "Location", "Public",
            "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"};

    public final FixedMultimap values;

    public RtspHeaders(MultiBuilder builder) {
        values = builder.build();
    }

    public static String normalize(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        return name;
    }

    // The first value of the header, or null.
    public String get(String name) {
        FixedList found = values.get(normalize(name));
        return found.isEmpty() ? null : (String) found.get(0);
    }
}
