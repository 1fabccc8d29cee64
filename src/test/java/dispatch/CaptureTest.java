/*
 * Robolectric tests for the capture and hand-off kinds of ActionDispatcher. A shadow AudioRecord
 * feeds fixed PCM bytes to a CaptureSession running on its own thread. Sink events are posted to
 * the main looper and collected in events. The remaining tests run the dispatcher inline for
 * RecordingSession chunks and CallbackHolder bytes.
 */
package dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import capture.CaptureSession;

import channel.CallbackHolder;

import events.EventSink;

import holders.SinkHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import media.AudioConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import recording.RecordingChunk;
import recording.RecordingSession;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Collects every sink callback in order; error callbacks are flattened to strings.
     */
    private final List<Object> events = new ArrayList<>();
    private final EventSink sink = new EventSink() {
        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String code, String message, Object details) {
            // Recorded as "code message" so tests can match the error's code and text prefix.
            events.add(code + " " + message);
        }
    };

    // The recorder gives three reads of 1, 2, 3, 4, then an empty one that ends the capture.
    private CaptureSession session(String path) {
        SinkHolder holder = new SinkHolder();
        holder.sink = sink;
        // A 16000 Hz, one-channel configuration writing to the given path.
        CaptureSession session = new CaptureSession(new AudioConfig(path, 16000, 1), new CaptureSession.Listener(holder));
        // Set before the capture thread starts, so its loop begins reading at once.
        session.running.set(true);
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // The fourth read clears running and returns 0 bytes, so exactly three 4-byte
                // chunks are captured.
                if (++reads[0] > 3) {
                    session.running.set(false);
                    return 0;
                }
                System.arraycopy(new byte[] {1, 2, 3, 4}, 0, buffer, offset, 4);
                return 4;
            }
        });
        return session;
    }

    private void capture(CaptureSession session, Runnable whileRunning) throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        // Kind 8 runs the capture loop and counts the latch down once started.
        Thread thread = new Thread(new ActionDispatcher(session, started, 8));
        thread.start();
        // Ensures whileRunning acts only after capture has begun.
        started.await();
        whileRunning.run();
        thread.join();
        // Sink events are posted to the main looper, so it must be drained before events are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void captureWritesPcmToTheFile() throws Exception {
        File file = File.createTempFile("capture", ".pcm");
        capture(session(file.getPath()), () -> { });
        // Three reads of 4 bytes give 12 bytes, in order.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 1, 2, 3, 4, 1, 2, 3, 4}, Files.readAllBytes(file.toPath()));
        // With no pause or failure the sink sees 1, then 2.
        assertEquals(List.of(1, 2), events);
    }

    @Test
    public void pauseAndFailureReachTheSink() throws Exception {
        CaptureSession paused = session(File.createTempFile("capture", ".pcm").getPath());
        paused.pauseHandler = new Handler(Looper.getMainLooper());
        paused.paused.set(true);
        capture(paused, () -> {
            // Drains the main looper until the pause event 0 arrives, then lets the capture resume
            // through the semaphore.
            while (!events.contains(0)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            paused.paused.set(false);
            paused.resumeSignal.release();
        });
        // The pause event falls between 1 and 2.
        assertEquals(List.of(1, 0, 2), events);

        events.clear();
        // An unwritable path yields an error whose message begins with the path, then 2, and no 1
        // event.
        capture(session("/no/such/folder/capture.pcm"), () -> { });
        assertEquals(2, events.size());
        assertTrue(events.get(0).toString().startsWith("-1 /no/such/folder/capture.pcm"));
        assertEquals(2, events.get(1));
    }

    @Test
    public void chunksQueueUntilStartedAndDrainAsPermitsAllow() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // One permit means one chunk can be written before more permits are given.
        RecordingSession recording = new RecordingSession(out, new Semaphore(1));
        // Before state is 0 the chunk is only queued.
        new ActionDispatcher(recording, new RecordingChunk(new byte[] {1}), 5).run();
        assertEquals(0, out.size());
        recording.state = 0;
        new ActionDispatcher(recording, new RecordingChunk(new byte[] {2}), 5).run();
        // The first chunk uses the single permit; the second stays pending.
        assertArrayEquals(new byte[] {1}, out.toByteArray());
        // Kind 6 with more permits drains the pending chunk.
        new ActionDispatcher(recording, new Semaphore(5), 6).run();
        assertArrayEquals(new byte[] {1, 2}, out.toByteArray());
        recording.closed = true;
        // Once closed, a chunk is neither written nor left pending.
        new ActionDispatcher(recording, new RecordingChunk(new byte[] {3}), 5).run();
        assertTrue(recording.pending.isEmpty());
        assertEquals(2, out.size());
    }

    @Test
    public void bytesReachTheSinkOnlyOnceAttached() {
        // The holder starts with no sink, so the first bytes are dropped, not queued.
        CallbackHolder holder = new CallbackHolder(null, null, 0, false);
        byte[] bytes = {7};
        new ActionDispatcher(holder, bytes, 13).run();
        holder.sink = sink;
        new ActionDispatcher(holder, bytes, 13).run();
        // Only the delivery after attaching reaches the sink, and it is the same array.
        assertEquals(List.of(bytes), events);
    }
}
