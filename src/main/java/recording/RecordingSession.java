package recording;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Semaphore;

/** Queues chunks and writes them to output as far as the semaphore gives permits. */
public final class RecordingSession {
    public final OutputStream output;
    public final Queue<RecordingChunk> pending = new ArrayDeque<>();
    public Semaphore semaphore;
    public boolean closed;
    // Below 0 until the session is started.
    public int state = -1;

    public RecordingSession(OutputStream output, Semaphore semaphore) {
        this.output = output;
        this.semaphore = semaphore;
    }

    public void drain() throws IOException {
        while (!pending.isEmpty() && semaphore.tryAcquire()) {
            output.write(pending.remove().data);
        }
    }
}
