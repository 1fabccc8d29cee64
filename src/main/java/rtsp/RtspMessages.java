/*
 * Holds the RTSP wire syntax and the parsers for header values. Method names map to small integers
 * through one fixed list, so methodName and parseMethod are inverses for 1 to 12. Authentication
 * challenges, Public, Session and Range-like values are parsed into small value objects.
 * parseAuthHeader reads its fields by scanning name=value pairs.
 */
package rtsp;

import android.net.Uri;

import errors.ParseFailure;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.Credentials;

import values.NumberedValue;

/** The syntax of RTSP messages and their header values. */
public final class RtspMessages {
    public static final String LINE_SEPARATOR = "\r\n";
    /**
     * Group 1 is the numeric status code and group 2 the reason phrase.
     */
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    /**
     * Group 1 is the method token and group 2 the request URI.
     */
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");

    // Index i holds the name of method i; 0 is no method.
    private static final List<String> METHODS = Arrays.asList(null, "ANNOUNCE", "DESCRIBE", "GET_PARAMETER",
            "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN");
    /**
     * Matches name=value pairs with optional quotes; the value stops at a quote or comma, so
     * realm="a b" yields "a b".
     */
    private static final Pattern AUTH_PARAM = Pattern.compile("(\\w+)=\"?([^\",]*)\"?");
    /**
     * Used when a Session header has no timeout parameter: 60 seconds.
     */
    private static final int DEFAULT_SESSION_TIMEOUT_MS = 60000;

    private RtspMessages() {
    }

    /**
     * Index 0 gives null; an index outside 0 to 12 makes the list throw.
     */
    public static String methodName(int method) {
        return METHODS.get(method);
    }

    public static int parseMethod(String name) {
        int method = METHODS.indexOf(name);
        // indexOf gives -1 for an unknown name and 0 for a null name, because slot 0 holds null,
        // so both are rejected.
        if (method <= 0) {
            throw new IllegalArgumentException("Unknown method " + name);
        }
        return method;
    }

    public static Credentials parseCredentials(Uri uri) {
        String userInfo = uri.getUserInfo();
        // The split is at the first colon, so "user:pa:ss" gives password "pa:ss"; user info
        // without a colon yields null credentials.
        int colon = userInfo == null ? -1 : userInfo.indexOf(':');
        return colon < 0 ? null : new Credentials(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }

    public static AuthInfo parseAuthHeader(String header) throws ParseFailure {
        // The prefix match is case-sensitive. Basic carries only a realm, so nonce and opaque are
        // empty strings.
        if (header.startsWith("Basic")) {
            return new AuthInfo(1, param(header, "realm"), "", "");
        }
        if (header.startsWith("Digest")) {
            return new AuthInfo(2, param(header, "realm"), param(header, "nonce"), param(header, "opaque"));
        }
        throw ParseFailure.malformed("Invalid WWW-Authenticate header " + header, null);
    }

    /**
     * Returns the first pair whose name matches ignoring case, or an empty string rather than null
     * when none does.
     */
    private static String param(String header, String name) {
        Matcher matcher = AUTH_PARAM.matcher(header);
        while (matcher.find()) {
            if (matcher.group(1).equalsIgnoreCase(name)) {
                return matcher.group(2);
            }
        }
        return "";
    }

    public static List<Integer> parsePublicMethods(String header) {
        List<Integer> methods = new ArrayList<>();
        if (header != null) {
            for (String name : header.split(",")) {
                // Each name must be known, or parseMethod throws for the whole header; a null
                // header yields an empty list.
                methods.add(parseMethod(name.trim()));
            }
        }
        return methods;
    }

    // "id;timeout=S" gives the id and the timeout in milliseconds.
    public static NumberedValue parseSession(String header) {
        String[] parts = header.split(";");
        long timeoutMs = DEFAULT_SESSION_TIMEOUT_MS;
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.startsWith("timeout=")) {
                // Seconds are widened to long before multiplying, so "abc;timeout=30" gives 30000
                // ms; a non-numeric timeout throws NumberFormatException.
                timeoutMs = Integer.parseInt(part.substring("timeout=".length())) * 1000L;
            }
        }
        return new NumberedValue(parts[0].trim(), timeoutMs);
    }

    public static Uri resolve(Uri base, String reference) {
        return Uri.parse(URI.create(base.toString()).resolve(reference).toString());
    }

    /** A challenge from WWW-Authenticate: scheme 1 is Basic, 2 is Digest. */
    public static final class AuthInfo {
        public final int scheme;
        public final String realm;
        public final String nonce;
        public final String opaque;

        public AuthInfo(int scheme, String realm, String nonce, String opaque) {
            this.scheme = scheme;
            this.realm = realm;
            this.nonce = nonce;
            this.opaque = opaque;
        }
    }
}
