package capture;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import dispatch.ActionDispatcher;

import holders.SinkHolder;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import media.AudioConfig;
import media.AudioInput;
import media.RecordState;

import pairs.ValuePair;

import recording.Encoder;

/** One audio capture, run by kind 8 on its own thread while running is set. */
public final class CaptureSession {
    public final AudioConfig config;
    public final Listener listener;
    public final AtomicBoolean running = new AtomicBoolean();
    public final AtomicBoolean paused = new AtomicBoolean();
    public final Semaphore resumeSignal = new Semaphore(0);
    // Null when pausing is off.
    public Handler pauseHandler;
    public volatile AudioInput activeInput;

    public CaptureSession(AudioConfig config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    public Codecs codecs() {
        return new Codecs();
    }

    public boolean isRunning() {
        return running.get();
    }

    public void onStarted() {
        listener.events.send(RecordState.RECORD);
    }

    // Either argument may be null when the capture failed before it was made.
    public void release(AudioInput input, Encoder encoder) throws IOException {
        try {
            if (input != null) {
                input.recorder.stop();
                input.recorder.release();
            }
            if (encoder != null) {
                encoder.close();
            }
        } finally {
            listener.events.send(RecordState.STOP);
        }
    }

    /** Makes the encoder and format of raw 16-bit PCM. */
    public static final class Codecs {
        public ValuePair createEncoder(AudioConfig config, CaptureSession session) {
            MediaFormat format = MediaFormat.createAudioFormat("audio/raw", config.sampleRate, config.numChannels);
            return new ValuePair(new Encoder(config.path), format);
        }
    }

    /** Sends states and errors to the events' sink on the main thread. */
    public static final class Listener {
        public final SinkHolder events;

        public Listener(SinkHolder events) {
            this.events = events;
        }

        public void onError(Exception e) {
            new Handler(Looper.getMainLooper()).post(new ActionDispatcher(events, e, 15));
        }
    }
}
