package rtsp;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** One request of ours. */
public final class RtspRequest {
    public final Uri uri;
    public final int method;
    public final RtspHeaders headers;
    public final String body;

    public RtspRequest(Uri uri, int method, RtspHeaders headers, String body) {
        this.uri = uri;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    // The request line, a "Name: value" line per header value, a blank line, then the body.
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        lines.add(RtspMessages.methodName(method) + " " + uri + " RTSP/1.0");
        Iterator it = headers.values.map.keySet().iterate();
        while (it.hasNext()) {
            String name = (String) it.next();
            for (Object value : headers.values.get(name)) {
                lines.add(name + ": " + value);
            }
        }
        lines.add("");
        lines.add(body);
        return lines;
    }
}
