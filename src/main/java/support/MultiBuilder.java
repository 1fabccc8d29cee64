/*
 * Builds the ordered multimap of RTSP headers. Each name is trimmed and normalized through
 * RtspHeaders, and each value is trimmed, so different spellings of one name share one list. build
 * freezes the map into a FixedMultimap, with lists keyed by name in first-insertion order.
 */
package support;

import checks.Checks;

import collect.FixedList;
import collect.FixedMaps;
import collect.FixedMultimap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rtsp.RtspHeaders;

/** Collects RTSP header values under their canonical names, in order. */
public final class MultiBuilder {
    /**
     * Insertion-ordered, so names come out in the order first added.
     */
    private final LinkedHashMap<String, List<String>> values;

    public MultiBuilder(int sizeHint) {
        values = new LinkedHashMap<>(sizeHint);
    }

    // The headers every message of ours starts with; Session only once there is one.
    public MultiBuilder(String userAgent, int cseq, String sessionId) {
        // Four entries covers User-Agent, CSeq, Session and one more.
        this(4);
        add("User-Agent", userAgent);
        add("CSeq", String.valueOf(cseq));
        if (sessionId != null) {
            add("Session", sessionId);
        }
    }

    public MultiBuilder add(String name, String value) {
        values.computeIfAbsent(RtspHeaders.normalize(name.trim()), key -> new ArrayList<>()).add(value.trim());
        return this;
    }

    // Each line is "Name: value".
    public MultiBuilder addAll(List<String> lines) {
        for (String line : lines) {
            int colon = line.indexOf(':');
            // Rejects a line with no colon, or one that starts with a colon and so has an empty
            // name.
            Checks.checkArgument(colon > 0);
            // The split is at the first colon only, so a value such as a URL with "rtsp:" stays
            // whole.
            add(line.substring(0, colon), line.substring(colon + 1));
        }
        return this;
    }

    public FixedMultimap build() {
        // Keys and frozen value lists alternate: key at even slots, list at the following odd
        // slot.
        Object[] keysAndValues = new Object[2 * values.size()];
        int i = 0;
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            keysAndValues[i++] = entry.getKey();
            keysAndValues[i++] = FixedList.copyOf(entry.getValue());
        }
        return new FixedMultimap(FixedMaps.of(values.size(), keysAndValues, null));
    }
}
