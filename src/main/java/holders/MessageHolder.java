/*
 * Builds, sends and resends RTSP requests for the RtspClient held in extra, which must be set
 * before any call. buildRequest strips user info from the URI, passes the next number as CSeq,
 * adds Authorization when the client has both a challenge and credentials, then copies the
 * caller's headers. send records the request under its CSeq in the client's pending requests,
 * keeps it in payload and hands its lines to the client's writer. retry needs an earlier send,
 * since it rebuilds whatever request payload holds.
 */
package holders;

import android.net.Uri;
import android.util.Base64;

import collect.FixedMaps;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import media.Credentials;

import rtsp.RtspClient;
import rtsp.RtspMessages;
import rtsp.RtspHeaders;
import rtsp.RtspRequest;

import support.MultiBuilder;

/**
 * A number, a payload and an extra. As a client's sender, extra is the client, number the next
 * CSeq and payload the last request sent.
 */
public final class MessageHolder {
    // Made anew for each request, so a retry does not copy them from the last one.
    private static final List<String> OWN_HEADERS = Arrays.asList("CSeq", "User-Agent", "Session", "Authorization");

    public int number;
    public Object payload;
    public Object extra;

    public RtspRequest buildRequest(int method, String sessionId, FixedMaps headers, Uri uri) {
        RtspClient client = (RtspClient) extra;
        // The credentials never travel in the request line.
        uri = uri.buildUpon().encodedAuthority(uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort())).build();
        // The number is used and advanced for each built request, even one that is never sent.
        MultiBuilder builder = new MultiBuilder(client.userAgent, number++, sessionId);
        // Both a parsed challenge and credentials are needed; with either missing the request goes
        // without Authorization.
        if (client.authInfo != null && client.credentials != null) {
            builder.add("Authorization", authorization(client.authInfo, client.credentials, method, uri));
        }
        // The caller's headers come after the ones the builder was given, in the order the
        // FixedMaps keeps them.
        Iterator it = headers.keySet().iterate();
        while (it.hasNext()) {
            String name = (String) it.next();
            builder.add(name, (String) headers.get(name));
        }
        return new RtspRequest(uri, method, new RtspHeaders(builder), "");
    }

    public void send(RtspRequest request) {
        RtspClient client = (RtspClient) extra;
        // Keyed by the numeric CSeq; a non-numeric CSeq makes parseInt throw NumberFormatException
        // before anything is sent.
        client.pendingRequests.put(Integer.parseInt(request.headers.get("CSeq")), request);
        // Kept so that retry can rebuild this request later.
        payload = request;
        client.messageChannel.send(request.lines());
    }

    // Sends the last request again with a new CSeq and the client's current Authorization.
    public void retry() {
        RtspRequest last = (RtspRequest) payload;
        List<Object> kept = new ArrayList<>();
        // Walks the header names of the last request, dropping CSeq, User-Agent, Session and
        // Authorization.
        Iterator it = last.headers.values.map.keySet().iterate();
        while (it.hasNext()) {
            String name = (String) it.next();
            if (!OWN_HEADERS.contains(name)) {
                kept.add(name);
                kept.add(last.headers.get(name));
            }
        }
        // kept alternates name and value, so half its size is the header count: Range and its
        // value give size 2 and a map of 1. The old Session value is passed back explicitly.
        send(buildRequest(last.method, last.headers.get("Session"), FixedMaps.of(kept.size() / 2, kept.toArray(), null), last.uri));
    }

    // Basic, or Digest as RFC 2617 computes it without qop.
    private static String authorization(RtspMessages.AuthInfo auth, Credentials credentials, int method, Uri uri) {
        // Any scheme other than 2 gets Basic: user:password in UTF-8, Base64 with NO_WRAP so the
        // header stays on one line.
        if (auth.scheme != 2) {
            byte[] userPass = (credentials.username + ":" + credentials.password).getBytes(StandardCharsets.UTF_8);
            return "Basic " + Base64.encodeToString(userPass, Base64.NO_WRAP);
        }
        // HA1 is md5(user:realm:password) and HA2 is md5(method:uri); the response is
        // md5(HA1:nonce:HA2), using the URI already stripped of credentials.
        String ha1 = md5(credentials.username + ":" + auth.realm + ":" + credentials.password);
        String ha2 = md5(RtspMessages.methodName(method) + ":" + uri);
        String digest = String.format(Locale.US, "Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", response=\"%s\"",
                credentials.username, auth.realm, auth.nonce, uri, md5(ha1 + ":" + auth.nonce + ":" + ha2));
        // opaque is echoed only when the challenge gave a non-empty one.
        return auth.opaque.isEmpty() ? digest : digest + ", opaque=\"" + auth.opaque + "\"";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits; %02x on a Byte formats it
            // unsigned, so -1 gives "ff" and the result is 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
