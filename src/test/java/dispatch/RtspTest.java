package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import channel.CallbackHolder;

import collect.FixedList;
import collect.FixedMaps;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rtsp.MessageWriter;
import rtsp.RtpInfoParser;
import rtsp.RtspClient;
import rtsp.TransportException;

@RunWith(RobolectricTestRunner.class)
public class RtspTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<Object> failures = new ArrayList<>();
    private final List<Object> started = new ArrayList<>();
    private RtspClient client;
    private CallbackHolder holder;

    private void connect(String uri) {
        client = new RtspClient(Uri.parse(uri), "ua", (message, error) -> failures.add(error == null ? message : error),
                (startUs, infos) -> started.addAll(Arrays.asList(startUs, infos)), new MessageWriter(out));
        holder = new CallbackHolder(client, null, 0, false);
    }

    // Sends a request of the given method to the client's uri, as the client does.
    private void request(int method, Object... headers) throws Exception {
        client.messageSender.send(client.messageSender.buildRequest(method, client.sessionId,
                FixedMaps.of(headers.length / 2, headers, null), client.uri));
        sent();
    }

    private void receive(String... lines) {
        new ActionDispatcher(holder, FixedList.copyOf(Arrays.asList(lines)), 9).run();
    }

    private String sent() throws Exception {
        client.messageChannel.sender.submit(() -> { }).get();
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    @Test
    public void exchangeRunsFromOptionsToPlaying() throws Exception {
        connect("rtsp://example.com/media");
        request(4);
        receive("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "", "");
        assertEquals("DESCRIBE rtsp://example.com/media RTSP/1.0\r\nUser-Agent: ua\r\nCSeq: 1\r\n"
                + "Accept: application/sdp\r\n\r\n", sent());
        receive("RTSP/1.0 200 OK", "cseq: 1", "Content-Base: rtsp://example.com/media/", "", "v=0",
                "m=video 0 RTP/AVP 96", "a=control:trackID=1", "m=audio 0 RTP/AVP 97", "a=control:rtsp://other.example.com/audio");
        assertEquals("SETUP rtsp://example.com/media/trackID=1 RTSP/1.0\r\nUser-Agent: ua\r\nCSeq: 2\r\n"
                + "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n\r\n", sent());
        assertEquals(0, client.rtspState);
        receive("RTSP/1.0 200 OK", "CSeq: 2", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP", "", "");
        assertTrue(sent().startsWith("SETUP rtsp://other.example.com/audio RTSP/1.0\r\nUser-Agent: ua\r\nCSeq: 3\r\nSession: abc\r\n"));
        receive("RTSP/1.0 200 OK", "CSeq: 3", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP", "", "");
        assertTrue(sent().startsWith("PLAY rtsp://example.com/media RTSP/1.0\r\nUser-Agent: ua\r\nCSeq: 4\r\nSession: abc\r\nRange: npt=0.000-\r\n"));
        assertEquals(1, client.rtspState);

        receive("RTSP/1.0 200 OK", "CSeq: 4", "Range: npt=1.5-", "RTP-Info: url=trackID=1;seq=5;rtptime=100", "", "");
        assertEquals(2, client.rtspState);
        assertEquals(30000, client.sessionTimeoutMs);
        assertEquals(1500000L, started.get(0));
        RtpInfoParser.TrackInfo info = (RtpInfoParser.TrackInfo) ((FixedList) started.get(1)).get(0);
        assertEquals("rtsp://example.com/trackID=1 5 100", info.uri + " " + info.sequence + " " + info.rtpTime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        assertTrue(sent().startsWith("OPTIONS rtsp://example.com/media RTSP/1.0\r\nUser-Agent: ua\r\nCSeq: 5\r\nSession: abc\r\n"));
        // The keep-alive answer needs nothing more.
        receive("RTSP/1.0 200 OK", "CSeq: 5", "", "");
        request(5);
        receive("RTSP/1.0 200 OK", "CSeq: 6", "", "");
        assertEquals(1, client.rtspState);
        assertEquals("[]" + sent(), failures + "");
    }

    @Test
    public void failedAnswersFailTheClient() throws Exception {
        connect("rtsp://example.com/media");
        request(4);
        receive("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, SETUP", "", "");
        request(2);
        receive("RTSP/1.0 200 OK", "CSeq: 1", "", "v=0", "m=video 0 RTP/AVP 96");
        request(10, "Transport", "RTP/AVP;unicast");
        receive("RTSP/1.0 200 OK", "CSeq: 2", "Transport: RTP/AVP;unicast", "", "");
        request(6);
        receive("RTSP/1.0 200 OK", "CSeq: 3", "Range: clock=x", "", "");
        request(10, "Transport", "RTP/AVP;unicast");
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 4", "", "");
        request(10, "Transport", "RTP/AVP/TCP");
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 5", "", "");
        request(2);
        receive("RTSP/1.0 404 Not Found", "CSeq: 6", "", "");
        request(2);
        receive("RTSP/1.0 302 Found", "CSeq: 7", "", "");
        // Unmatched and repeated CSeqs are ignored.
        receive("RTSP/1.0 404 Not Found", "CSeq: 6", "", "");
        receive("RTSP/1.0 404 Not Found", "CSeq: 99", "", "");

        assertEquals(8, failures.size());
        assertEquals("DESCRIBE not supported.", failures.get(0));
        assertEquals("No playable track.", failures.get(1));
        assertTrue(failures.get(2).toString().contains("Missing mandatory session or transport header"));
        assertTrue(failures.get(3).toString().contains("Invalid Range"));
        assertTrue(failures.get(4) instanceof TransportException);
        assertEquals("SETUP 461", ((Exception) failures.get(5)).getMessage());
        assertTrue(!(failures.get(5) instanceof TransportException));
        assertEquals("DESCRIBE 404", ((Exception) failures.get(6)).getMessage());
        assertEquals("Redirection without new location.", failures.get(7));
    }

    @Test
    public void redirectSendsDescribeToTheNewLocation() throws Exception {
        connect("rtsp://user:secret@example.com/media");
        request(2);
        receive("RTSP/1.0 302 Found", "CSeq: 0", "Location: rtsp://new.example.com:8554/live", "", "");
        assertEquals("DESCRIBE rtsp://new.example.com:8554/live RTSP/1.0\r\nUser-Agent: ua\r\nCSeq: 1\r\n"
                + "Accept: application/sdp\r\n\r\n", sent());
        assertEquals("user", client.credentials.username);
    }

    @Test
    public void unauthorizedIsRetriedOnceWithCredentials() throws Exception {
        connect("rtsp://user:secret@example.com/media");
        request(2, "Accept", "application/sdp");
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"cam\"",
                "WWW-Authenticate: Digest realm=\"cam\", nonce=\"n0nce\"", "", "");
        assertEquals("DESCRIBE rtsp://example.com/media RTSP/1.0\r\nUser-Agent: ua\r\nCSeq: 1\r\n"
                + "Authorization: Digest username=\"user\", realm=\"cam\", nonce=\"n0nce\", uri=\"rtsp://example.com/media\", "
                + "response=\"eb5ee5d8bad86bb6e1ae08e982d62698\"\r\nAccept: application/sdp\r\n\r\n", sent());
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Basic realm=\"cam\"", "", "");
        assertEquals("DESCRIBE 401", ((Exception) failures.get(0)).getMessage());

        connect("rtsp://user:secret@example.com/media");
        request(4);
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"cam\"", "", "");
        assertTrue(sent().contains("CSeq: 1\r\nAuthorization: Basic dXNlcjpzZWNyZXQ=\r\n"));
        request(4);
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 2", "", "");
        assertEquals("OPTIONS 401", ((Exception) failures.get(1)).getMessage());

        connect("rtsp://example.com/media");
        request(4);
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"cam\"", "", "");
        assertEquals("OPTIONS 401", ((Exception) failures.get(2)).getMessage());
    }

    @Test
    public void serverRequestIsAnsweredWith405() throws Exception {
        connect("rtsp://example.com/media");
        client.sessionId = "abc";
        receive("GET_PARAMETER rtsp://example.com/media RTSP/1.0", "CSeq: 7", "", "");
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nUser-Agent: ua\r\nCSeq: 7\r\nSession: abc\r\n\r\n", sent());
        assertEquals(8, client.messageSender.number);
    }
}
