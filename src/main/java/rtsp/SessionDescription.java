package rtsp;

import java.util.ArrayList;
import java.util.List;

/** The media sections of an SDP body. */
public final class SessionDescription {
    public final List<MediaSection> media = new ArrayList<>();

    public static SessionDescription parse(String body) {
        SessionDescription description = new SessionDescription();
        MediaSection section = null;
        for (String line : body.split("\r?\n")) {
            if (line.startsWith("m=")) {
                section = new MediaSection(line.substring(2));
                description.media.add(section);
            } else if (section != null && line.startsWith("a=control:")) {
                // Session-level controls, before the first m= line, are not tracks.
                section.control = line.substring("a=control:".length()).trim();
            }
        }
        return description;
    }

    /** An m= line and its a=control value, null when it has none. */
    public static final class MediaSection {
        public final String media;
        public String control;

        public MediaSection(String media) {
            this.media = media;
        }
    }
}
