/*
 * Turns an RTP-Info value into one TrackInfo per comma-separated entry, reading url, seq and
 * rtptime from its semicolon-separated attributes.
 */
package rtsp;

import android.net.Uri;

import collect.ArrayFixedList;
import collect.FixedListBuilder;

import errors.ParseFailure;

/** Parses the RTP-Info header of a PLAY answer. */
public final class RtpInfoParser {
    private RtpInfoParser() {
    }

    public static ArrayFixedList parse(Uri base, String header) throws ParseFailure {
        FixedListBuilder<TrackInfo> entries = new FixedListBuilder<>(2);
        // For example, "url=track1;seq=45102;rtptime=900,url=track2;seq=30211" gives two entries,
        // the second with rtpTime -1.
        for (String entry : header.split(",")) {
            Uri uri = null;
            int sequence = -1;
            long rtpTime = -1;
            for (String attribute : entry.split(";")) {
                // The limit of 2 keeps any later '=' inside the value, as in a url with a query.
                String[] pair = attribute.split("=", 2);
                // An attribute without '=' gets an empty value, which fails to parse as seq or
                // rtptime.
                String value = pair.length > 1 ? pair[1].trim() : "";
                try {
                    switch (pair[0].trim()) {
                        case "url":
                            // A relative url is resolved against the base URI.
                            uri = RtspMessages.resolve(base, value);
                            break;
                        case "seq":
                            sequence = Integer.parseInt(value);
                            break;
                        case "rtptime":
                            rtpTime = Long.parseLong(value);
                            break;
                        default:
                            // Unknown attributes are skipped.
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    throw ParseFailure.malformed(entry, e);
                }
            }
            // url is required in every entry, while seq and rtptime may be missing and stay -1.
            if (uri == null) {
                throw ParseFailure.malformed("RTP-Info entry without url: " + entry, null);
            }
            entries.add(new TrackInfo(uri, sequence, rtpTime));
        }
        return entries.build();
    }

    /** Where one track's RTP starts; -1 for what the entry does not give. */
    public static final class TrackInfo {
        public final Uri uri;
        public final int sequence;
        public final long rtpTime;

        public TrackInfo(Uri uri, int sequence, long rtpTime) {
            this.uri = uri;
            this.sequence = sequence;
            this.rtpTime = rtpTime;
        }
    }
}
