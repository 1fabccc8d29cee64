package rtsp;

import dispatch.ActionDispatcher;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import text.LineJoiner;

/** Writes outgoing messages to output, in order, on its own sender thread. */
public final class MessageWriter {
    public final OutputStream output;
    public final ExecutorService sender = Executors.newSingleThreadExecutor();

    public MessageWriter(OutputStream output) {
        this.output = output;
    }

    public void send(List<String> lines) {
        // A message ends with one line separator; the blank line before an empty body already gives it.
        String message = new LineJoiner(RtspMessages.LINE_SEPARATOR).join(lines);
        if (!message.endsWith(RtspMessages.LINE_SEPARATOR)) {
            message += RtspMessages.LINE_SEPARATOR;
        }
        sender.execute(new ActionDispatcher(this, message.getBytes(StandardCharsets.UTF_8), lines));
    }
}
