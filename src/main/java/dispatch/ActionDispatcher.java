/*
 * Runs one of many small deferred actions, so that a single Runnable type can be posted to
 * executors, handlers and threads. The int kind chosen at construction selects the branch in
 * run(), and the two Object slots are cast to whatever that branch needs, so the constructor
 * arguments must match the kind exactly or run() fails with a ClassCastException. The largest
 * branch parses a received RTSP message: it either settles a pending client request or answers a
 * server request with a 405 reply. Other branches drive audio recording, publish results to task
 * results or event sinks, detect the network type, and hand over lazily set providers. Any
 * Throwable from a branch leaves run() unchanged and unwrapped through sneakyThrow.
 */
package dispatch;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import app.App;

import capture.CaptureSession;

import channel.CallbackHolder;

import checks.Checks;

import collect.ArrayFixedList;
import collect.FixedList;
import collect.FixedListBuilder;
import collect.FixedMaps;
import collect.FixedMultimap;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import deferred.DeferredHandler;

import errors.ParseFailure;

import events.EventSink;

import holders.MessageHolder;
import holders.SinkHolder;

import inject.Provider;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lazy.LazyProvider;
import lazy.LazySet;

import listing.ListingTask;

import media.AudioInput;
import media.Credentials;
import media.RecordState;

import messaging.IntentHandler;
import messaging.ValueSource;

import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import pairs.ValuePair;

import player.PlayerCore;

import playlist.PlaylistBundle;

import power.PowerHandle;

import receiver.ConnectivityReceiver;

import recording.Encoder;
import recording.RecordingChunk;
import recording.RecordingSession;

import report.Failures;

import results.ResultForwarder;

import rtsp.KeepAliveTask;
import rtsp.MessageWriter;
import rtsp.RtpInfoParser;
import rtsp.RtspClient;
import rtsp.RtspHeaders;
import rtsp.RtspMessages;
import rtsp.RtspPlaybackException;
import rtsp.RtspRange;
import rtsp.RtspRequest;
import rtsp.SessionDescription;
import rtsp.SessionListener;
import rtsp.TransportException;

import sound.AudioManagerHolder;

import state.StateHolder;

import support.MultiBuilder;

import tasks.TaskResult;

import text.LineJoiner;

import track.TrackUpdate;

import transform.Mapper;

import util.DisplayInfoRegistration;
import util.HandlerWrapper;
import util.MediaUtil;
import util.NetworkTypeObserver;
import util.ReadyCallback;
import util.TaskRunnable;
import util.ValueConsumer;
import util.WakeLockController;
import util.WakeLockTask;

import values.NumberedValue;

import worker.ComputeWorker;
import worker.SerialWorker;
import worker.TaskQueue;

public final class ActionDispatcher implements Runnable {
    // Selects which action run() performs with the two arguments.
    public final int kind;
    /**
     * Usually the object the action works on, such as a session, holder, writer or context; cast
     * per kind.
     */
    public final Object first;
    /**
     * The value or helper handed to that object, such as a URI, latch, chunk or provider; cast per
     * kind.
     */
    public final Object second;

    /**
     * Builds a kind 10 action, which writes the byte array to the writer's output stream when run.
     */
    public ActionDispatcher(MessageWriter writer, byte[] data, List list) {
        this.kind = 10;
        this.first = writer;
        this.second = data;
    }

    /**
     * General form: the caller pairs kind with matching argument types, because run() casts first
     * and second without checking.
     */
    public ActionDispatcher(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Checked exceptions from any branch reach the catch below and are rethrown as they are,
        // so callers see the real type.
        try {
            switch (this.kind) {
                case 0: {
                    // Looks up the tracker's bundle for the item's URI and starts its load with
                    // the flag set to true.
                    PlaylistLoader loader = (PlaylistLoader) this.first;
                    ((PlaylistTracker) loader.owner.target).state.bundles.get(((PlaylistItem) this.second).uri).load(true);
                    return;
                }
                case 1: {
                    PlaylistBundle bundle = (PlaylistBundle) this.first;
                    Uri uri = (Uri) this.second;
                    // The pending flag is cleared before the load starts, so the bundle no longer
                    // counts as waiting once this action runs.
                    bundle.loadPending = false;
                    bundle.loadNow(uri);
                    return;
                }
                case 2: {
                    String appName = (String) this.first;
                    TaskResult taskResult = (TaskResult) this.second;
                    // A failure to look up the App is reported through the task result as an
                    // exception rather than thrown.
                    try {
                        App app = App.getInstance(appName);
                        // An IllegalStateException from release() is swallowed, so the task still
                        // completes with a null result in that case.
                        try {
                            app.release();
                        } catch (IllegalStateException ignored) {
                        }
                        taskResult.setResult(null);
                        return;
                    } catch (Exception e) {
                        taskResult.setException(e);
                        return;
                    }
                }
                case 3: {
                    SerialWorker serialWorker = (SerialWorker) this.first;
                    ActionDispatcher task = (ActionDispatcher) this.second;
                    // Waits on the worker's gate before taking the queue lock, so the nested task
                    // never runs until the gate opens.
                    serialWorker.gate.block();
                    TaskQueue queue = serialWorker.queue;
                    // prepare() and the nested task run under the queue's lock, so no other holder
                    // of that lock can interleave with them.
                    synchronized (queue.lock) {
                        queue.prepare();
                        task.run();
                    }
                    return;
                }
                case 4: {
                    ComputeWorker computeWorker = (ComputeWorker) this.first;
                    // Evaluates the power handle with the worker's settings and a starting
                    // argument of 0, then stores the outcome in the shared result.
                    computeWorker.result.set(computeWorker.evaluate((PowerHandle) this.second, computeWorker.settings, 0));
                    return;
                }
                case 5: {
                    RecordingSession recordingSession = (RecordingSession) this.first;
                    RecordingChunk chunk = (RecordingChunk) this.second;
                    // Chunks that arrive after the session is closed are dropped without notice.
                    if (!recordingSession.closed) {
                        recordingSession.pending.add(chunk);
                        // The chunk is queued in every open state, but it is drained only while
                        // state is zero or greater. A negative state leaves it pending for a later
                        // drain.
                        if (recordingSession.state >= 0) {
                            recordingSession.drain();
                        }
                        return;
                    }
                    return;
                }
                case 6: {
                    RecordingSession recordingSession = (RecordingSession) this.first;
                    // Installs the semaphore before any drain, so a drain triggered here already
                    // sees it.
                    recordingSession.semaphore = (Semaphore) this.second;
                    // Same gate as the chunk path: only a state of zero or more drains now.
                    if (recordingSession.state >= 0) {
                        recordingSession.drain();
                    }
                    return;
                }
                case 7:
                    // Passes the intent and latch through unchanged to the service's static
                    // member.
                    FlutterFirebaseMessagingBackgroundService.u.B((Intent) this.first, (CountDownLatch) this.second);
                    return;
                case 8: {
                    CaptureSession session = (CaptureSession) this.first;
                    // The latch is counted down on a successful start and again in finally. A
                    // further countDown at zero has no effect, so a waiter on a count of one is
                    // released once, on start or on failure, whichever comes first.
                    CountDownLatch countDownLatch = (CountDownLatch) this.second;
                    AudioInput input = null;
                    Encoder encoder = null;
                    try {
                        // The encoder comes back with the MediaFormat that the AudioInput is then
                        // built from, so the recorder and the encoder share one format.
                        ValuePair setup = session.codecs().createEncoder(session.config, session);
                        // The created encoder is handed to release() even if a later step fails.
                        encoder = (Encoder) setup.first;
                        MediaFormat mediaFormat = (MediaFormat) setup.second;
                        input = new AudioInput(session.config, mediaFormat);
                        // The recorder starts before the encoder, and the session publishes the
                        // input and reports start only after both are running.
                        input.recorder.startRecording();
                        encoder.start();
                        session.activeInput = input;
                        session.onStarted();
                        countDownLatch.countDown();
                        // Loops until the session stops. A failed read or encode throws out of the
                        // loop into the catch below.
                        while (session.isRunning()) {
                            // Pausing is honoured only when a pause handler exists. The PAUSE
                            // state is sent, then the thread blocks on resumeSignal until
                            // something releases it, and the loop checks again.
                            if (session.pauseHandler != null && session.paused.get()) {
                                session.listener.events.send(RecordState.PAUSE);
                                session.resumeSignal.acquire();
                            } else {
                                byte[] data = input.read();
                                // Empty reads are skipped, so the encoder only sees non-empty
                                // buffers.
                                if (data.length != 0) {
                                    encoder.encode(data);
                                }
                            }
                        }
                    } catch (Exception e) {
                        session.listener.onError(e);
                    } finally {
                        countDownLatch.countDown();
                        // activeInput is cleared before release, so nothing reads from an input
                        // that is being torn down.
                        session.activeInput = null;
                        // input is null if AudioInput construction failed. encoder is null only
                        // if createEncoder failed.
                        session.release(input, encoder);
                    }
                    return;
                }
                case 9: {
                    CallbackHolder callbackHolder = (CallbackHolder) this.first;
                    FixedList lines = (FixedList) this.second;
                    // The holder's owner is the RTSP client. Its pending request table maps each
                    // CSeq to the request still waiting for an answer.
                    RtspClient client = (RtspClient) callbackHolder.owner;
                    MessageHolder sender = client.messageSender;
                    SparseArray pendingRequests = client.pendingRequests;
                    Pattern pattern = RtspMessages.STATUS_LINE;
                    // A status line answers one of our requests; anything else is a request from the server.
                    if (pattern.matcher((CharSequence) lines.get(0)).matches()) {
                        // The status line is matched a second time so that its groups can be read.
                        // Group 1 is the numeric status code.
                        Matcher matcher = pattern.matcher((CharSequence) lines.get(0));
                        Checks.checkArgument(matcher.matches());
                        int status = Integer.parseInt(matcher.group(1));
                        // The first empty line splits headers from body. indexOf returns -1 when
                        // there is none, and checkArgument then rejects the message.
                        int blankLine = lines.indexOf("");
                        Checks.checkArgument(blankLine > 0);
                        MultiBuilder builder = new MultiBuilder(11);
                        // Header lines are the lines between the status line and the blank line.
                        // For lines ["RTSP/1.0 200 OK", "CSeq: 3", "", "v=0"], blankLine is 2, the
                        // headers are ["CSeq: 3"] and the body is "v=0".
                        builder.addAll(lines.subList(1, blankLine));
                        RtspHeaders headers = new RtspHeaders(builder);
                        // Every line after the blank line is joined with the protocol line
                        // separator to rebuild a multi-line body such as SDP.
                        String body = new LineJoiner(RtspMessages.LINE_SEPARATOR).join(lines.subList(blankLine + 1, lines.size()));
                        String cseqText = headers.get("CSeq");
                        Objects.requireNonNull(cseqText);
                        // A missing CSeq fails requireNonNull, and a non-numeric one fails
                        // parseInt. Both happen outside the try below, so neither is turned into a
                        // playback failure.
                        int cseq = Integer.parseInt(cseqText);
                        SessionListener sessionListener = client.sessionListener;
                        // A response whose CSeq matches no pending request falls through to the
                        // final else and is ignored.
                        RtspRequest request = (RtspRequest) pendingRequests.get(cseq);
                        if (request != null) {
                            // The entry is removed before handling, so a duplicate response with
                            // the same CSeq is ignored.
                            pendingRequests.remove(cseq);
                            int method = request.method;
                            try {
                                if (status != 200) {
                                    if (status != 401) {
                                        if (status != 461) {
                                            if (status == 301 || status == 302) {
                                                // A redirect resets the client state to 0 unless it
                                                // is -1, which is left unchanged.
                                                if (client.rtspState != -1) {
                                                    client.rtspState = 0;
                                                }
                                                String location = headers.get("Location");
                                                if (location == null) {
                                                    sessionListener.onSessionFailed("Redirection without new location.", null);
                                                    return;
                                                }
                                                // The Location becomes the new client URI.
                                                // Credentials embedded in it replace the stored
                                                // ones, while a URI without credentials keeps the
                                                // old ones.
                                                client.uri = Uri.parse(location);
                                                Credentials credentials = RtspMessages.parseCredentials(client.uri);
                                                if (credentials != null) {
                                                    client.credentials = credentials;
                                                }
                                                // Restarts with method 2 to the new URI, asking for
                                                // an application/sdp body.
                                                sender.send(sender.buildRequest(2, client.sessionId, FixedMaps.of(1, new Object[]{"Accept", "application/sdp"}, null), client.uri));
                                                return;
                                            } else {
                                                // Any other non-success status fails the session,
                                                // with the method name and status as the message,
                                                // for example "<name> 404".
                                                String message = RtspMessages.methodName(method) + " " + status;
                                                RtspClient.fail(client, new RtspPlaybackException(message));
                                                return;
                                            }
                                        } else {
                                            String message = RtspMessages.methodName(method) + " " + status;
                                            String transport = request.headers.get("Transport");
                                            // Only a 461 to method 10 whose request Transport
                                            // lacks "TCP" becomes a TransportException. Every
                                            // other 461 is an ordinary playback failure.
                                            if (method != 10 || transport.contains("TCP")) {
                                                RtspClient.fail(client, new RtspPlaybackException(message));
                                                return;
                                            }
                                            RtspClient.fail(client, new TransportException(message));
                                            return;
                                        }
                                    } else {
                                        // Authentication is tried once, and only if credentials
                                        // exist. After receivedAuthChallenge is set, a second 401
                                        // falls through to a plain failure.
                                        if (client.credentials != null && !client.receivedAuthChallenge) {
                                            FixedList challenges = headers.values.get(RtspHeaders.normalize("WWW-Authenticate"));
                                            if (!challenges.isEmpty()) {
                                                // Parses each challenge in turn and stops at the
                                                // first whose scheme is 2. If none matches, authInfo
                                                // holds the last one parsed. For example, with
                                                // challenges [A, B] where only A has scheme 2,
                                                // authInfo is A.
                                                for (int i = 0; i < challenges.size()
                                                        && (client.authInfo = RtspMessages.parseAuthHeader((String) challenges.get(i))).scheme != 2; i++) {
                                                }
                                                // The original request is resent through the sender,
                                                // which now has authInfo to use.
                                                sender.retry();
                                                client.receivedAuthChallenge = true;
                                                return;
                                            }
                                            // A 401 without any challenge header is a malformed
                                            // message, caught below as a ParseFailure and reported
                                            // as a playback failure.
                                            throw ParseFailure.malformed("Missing WWW-Authenticate header in a 401 response.", null);
                                        }
                                        String message = RtspMessages.methodName(method) + " " + status;
                                        RtspClient.fail(client, new RtspPlaybackException(message));
                                        return;
                                    }
                                } else {
                                    // On 200, the listed method codes need no further handling,
                                    // and any code not listed throws IllegalStateException. That
                                    // exception is not caught here, so it leaves run().
                                    switch (method) {
                                        case 1:
                                        case 3:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 11:
                                        case 12:
                                            return;
                                        case 2:
                                            // The body is parsed as a session description and
                                            // passed with the headers to the holder.
                                            CallbackHolder describeResult = new CallbackHolder(headers, SessionDescription.parse(body), 15, false);
                                            callbackHolder.handleDescribe(describeResult);
                                            return;
                                        case 4: {
                                            // Reads the methods named in the Public header as
                                            // codes.
                                            FixedList publicMethods = FixedList.copyOf(RtspMessages.parsePublicMethods(headers.get("Public")));
                                            // Once a keep-alive task exists, later replies to this
                                            // method are only acknowledged.
                                            if (client.keepAlive != null) {
                                                return;
                                            } else if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                                sessionListener.onSessionFailed("DESCRIBE not supported.", null);
                                                return;
                                            } else {
                                                sender.send(sender.buildRequest(2, client.sessionId, FixedMaps.of(1, new Object[]{"Accept", "application/sdp"}, null), client.uri));
                                                return;
                                            }
                                        }
                                        case 5:
                                            callbackHolder.handlePause();
                                            return;
                                        case 6: {
                                            String rangeText = headers.get("Range");
                                            // With no Range header, the default range is used.
                                            RtspRange range = rangeText == null ? RtspRange.DEFAULT : RtspRange.parse(rangeText);
                                            ArrayFixedList trackInfos;
                                            try {
                                                String rtpInfo = headers.get("RTP-Info");
                                                if (rtpInfo == null) {
                                                    // Both a missing RTP-Info header and an unparseable
                                                    // one give an empty track list, so playback starts
                                                    // either way.
                                                    trackInfos = ArrayFixedList.EMPTY;
                                                } else {
                                                    trackInfos = RtpInfoParser.parse(client.uri, rtpInfo);
                                                }
                                            } catch (ParseFailure ignored) {
                                                trackInfos = ArrayFixedList.EMPTY;
                                            }
                                            FixedList trackInfoList = FixedList.copyOf(trackInfos);
                                            int rtspState = client.rtspState;
                                            // A successful reply to method 6 is valid only in
                                            // states 1 or 2, and moves the client to state 2.
                                            boolean validState = rtspState == 1 || rtspState == 2;
                                            Checks.checkState(validState);
                                            client.rtspState = 2;
                                            if (client.keepAlive == null) {
                                                // Pings are sent at half the session timeout. A
                                                // timeout of 60000 ms gives a 30000 ms delay, which
                                                // keeps the session alive before it expires.
                                                long delay = client.sessionTimeoutMs / 2L;
                                                KeepAliveTask keepAliveTask = new KeepAliveTask(client, delay);
                                                client.keepAlive = keepAliveTask;
                                                // The running flag stops a second post of the same
                                                // task.
                                                if (!keepAliveTask.running) {
                                                    keepAliveTask.running = true;
                                                    keepAliveTask.handler.postDelayed(keepAliveTask, delay);
                                                }
                                            }
                                            // Resets the pending seek position to this marker
                                            // before playback starts.
                                            client.pendingSeekPositionUs = Long.MIN_VALUE + 1;
                                            // The listener gets the range start converted from
                                            // milliseconds to microseconds, plus the per-track RTP
                                            // info.
                                            client.playbackListener.onPlaybackStarted(MediaUtil.toMicros(range.startMs), trackInfoList);
                                            return;
                                        }
                                        case 10: {
                                            String session = headers.get("Session");
                                            String transport = headers.get("Transport");
                                            if (session != null && transport != null) {
                                                // The Session header yields both the session id and
                                                // its timeout, which the keep-alive delay above is
                                                // later based on.
                                                NumberedValue parsedSession = RtspMessages.parseSession(session);
                                                // Records the session and moves to state 1, unless
                                                // the client is already at -1, where checkState
                                                // throws instead.
                                                Checks.checkState(client.rtspState != -1);
                                                client.rtspState = 1;
                                                client.sessionId = (String) parsedSession.value;
                                                client.sessionTimeoutMs = parsedSession.number;
                                                // Continues the setup sequence now that the session
                                                // id is known.
                                                client.continueSetup();
                                                return;
                                            } else {
                                                throw ParseFailure.malformed("Missing mandatory session or transport header", null);
                                            }
                                        }
                                        default:
                                            throw new IllegalStateException();
                                    }
                                }
                            } catch (ParseFailure e) {
                                RtspClient.fail(client, new RtspPlaybackException(e));
                                return;
                            } catch (IllegalArgumentException e) {
                                RtspClient.fail(client, new RtspPlaybackException(e));
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        // Anything that is not a status line must be a request line. Its method
                        // and URI are parsed only to check them, and their values are not used.
                        Matcher matcher = RtspMessages.REQUEST_LINE.matcher((CharSequence) lines.get(0));
                        Checks.checkArgument(matcher.matches());
                        RtspMessages.parseMethod(matcher.group(1));
                        Uri.parse(matcher.group(2));
                        int blankLine = lines.indexOf("");
                        Checks.checkArgument(blankLine > 0);
                        MultiBuilder builder = new MultiBuilder(11);
                        builder.addAll(lines.subList(1, blankLine));
                        RtspHeaders headers = new RtspHeaders(builder);
                        // The request body is joined but not used. The reply below does not depend
                        // on it.
                        new LineJoiner(RtspMessages.LINE_SEPARATOR).join(lines.subList(blankLine + 1, lines.size()));
                        String cseqText = headers.get("CSeq");
                        Objects.requireNonNull(cseqText);
                        int cseq = Integer.parseInt(cseqText);
                        RtspClient owner = (RtspClient) sender.extra;
                        String userAgent = owner.userAgent;
                        String sessionId = owner.sessionId;
                        // The reply headers carry the client's user agent, the server's CSeq
                        // echoed back, and the current session id.
                        RtspHeaders responseHeaders = new RtspHeaders(new MultiBuilder(userAgent, cseq, sessionId));
                        MessageHolder response = new MessageHolder();
                        // Every server request gets status 405 with an empty body.
                        response.number = 405;
                        response.payload = responseHeaders;
                        response.extra = "";
                        RtspHeaders checkedHeaders = (RtspHeaders) response.payload;
                        int code = response.number;
                        // A reply must carry a CSeq, or checkArgument throws.
                        Checks.checkArgument(checkedHeaders.get("CSeq") != null);
                        FixedListBuilder listBuilder = new FixedListBuilder(4);
                        ArrayFixedList message;
                        build: {
                            String reason;
                            // Maps the status code to its reason phrase. A code with no entry
                            // calls DeferredHandler.fail() and leaves message null. With code 405,
                            // the first line is "RTSP/1.0 405 Method Not Allowed".
                            if (code == 200) {
                                reason = "OK";
                            } else if (code != 461) {
                                if (code != 500) {
                                    if (code != 505) {
                                        if (code != 301) {
                                            if (code != 302) {
                                                if (code != 400) {
                                                    if (code != 401) {
                                                        if (code != 404) {
                                                            if (code != 405) {
                                                                switch (code) {
                                                                    case 454:
                                                                        reason = "Session Not Found";
                                                                        break;
                                                                    case 455:
                                                                        reason = "Method Not Valid In This State";
                                                                        break;
                                                                    case 456:
                                                                        reason = "Header Field Not Valid";
                                                                        break;
                                                                    case 457:
                                                                        reason = "Invalid Range";
                                                                        break;
                                                                    default:
                                                                        DeferredHandler.fail();
                                                                        message = null;
                                                                        break build;
                                                                }
                                                            } else {
                                                                reason = "Method Not Allowed";
                                                            }
                                                        } else {
                                                            reason = "Not Found";
                                                        }
                                                    } else {
                                                        reason = "Unauthorized";
                                                    }
                                                } else {
                                                    reason = "Bad Request";
                                                }
                                            } else {
                                                reason = "Move Temporarily";
                                            }
                                        } else {
                                            reason = "Move Permanently";
                                        }
                                    } else {
                                        reason = "RTSP Version Not Supported";
                                    }
                                } else {
                                    reason = "Internal Server Error";
                                }
                            } else {
                                reason = "Unsupported Transport";
                            }
                            // The status line comes first, then one "Name: value" line for each
                            // value of each header. A header with two values gives two lines.
                            listBuilder.add("RTSP/1.0 " + code + " " + reason);
                            FixedMultimap headerValues = checkedHeaders.values;
                            Iterator it = headerValues.map.keySet().iterate();
                            while (it.hasNext()) {
                                String name = (String) it.next();
                                FixedList valuesForName = headerValues.get(name);
                                for (int i = 0; i < valuesForName.size(); i++) {
                                    listBuilder.add(String.format(Locale.US, "%s: %s", name, valuesForName.get(i)));
                                }
                            }
                            // A blank line ends the headers, and the body line follows, which is
                            // empty here.
                            listBuilder.add("");
                            listBuilder.add((String) response.extra);
                            message = listBuilder.build();
                        }
                        owner.messageChannel.send(message);
                        // Raises the sender's counter to at least one past the server's CSeq. A
                        // counter of 5 and a server CSeq of 7 give 8.
                        sender.number = Math.max(sender.number, cseq + 1);
                        return;
                    }
                }
                case 10: {
                    MessageWriter writer = (MessageWriter) this.first;
                    byte[] bytes = (byte[]) this.second;
                    // Write failures are swallowed, so a broken stream drops the bytes silently
                    // and the caller is never told.
                    try {
                        writer.output.write(bytes);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                case 11:
                    ((IntentHandler) this.first).handle((Intent) this.second);
                    return;
                case 12: {
                    ValueSource valueSource = (ValueSource) this.first;
                    TaskResult taskResult = (TaskResult) this.second;
                    try {
                        // The fetched value completes the task. Any exception from fetch() is
                        // stored in the task instead of thrown.
                        taskResult.setResult(valueSource.fetch());
                        return;
                    } catch (Exception e) {
                        taskResult.setException(e);
                        return;
                    }
                }
                case 13: {
                    CallbackHolder callbackHolder = (CallbackHolder) this.first;
                    byte[] bytes = (byte[]) this.second;
                    EventSink sink = (EventSink) callbackHolder.sink;
                    // Without an attached sink, the bytes are dropped.
                    if (sink != null) {
                        sink.success(bytes);
                        return;
                    }
                    return;
                }
                case 14: {
                    SinkHolder sinkHolder = (SinkHolder) this.first;
                    RecordState recordState = (RecordState) this.second;
                    EventSink sink = sinkHolder.sink;
                    if (sink != null) {
                        // Sends the state's value, not the enum itself, and only when a sink is
                        // attached.
                        sink.success(recordState.value);
                        return;
                    }
                    return;
                }
                case 15: {
                    SinkHolder sinkHolder = (SinkHolder) this.first;
                    Exception exc = (Exception) this.second;
                    EventSink sink = sinkHolder.sink;
                    if (sink != null) {
                        // Errors reach the sink with code "-1" and the exception's message.
                        // Nothing is sent without a sink.
                        sink.error("-1", exc.getMessage(), exc);
                        return;
                    }
                    return;
                }
                case 16:
                    ((ResultForwarder) this.first).callback.deliver(this.second);
                    return;
                case 17: {
                    ListingTask listingTask = (ListingTask) this.first;
                    // The list is passed as-is to the listener.
                    listingTask.listener.onResult((ArrayList) this.second);
                    return;
                }
                case 18:
                    ((ValueConsumer) this.first).accept(this.second);
                    return;
                case 19:
                    ((PlayerCore) this.first).applyUpdate((TrackUpdate) this.second);
                    return;
                case 20: {
                    JobService jobService = (JobInfoSchedulerService) this.first;
                    // Reports the job finished without asking for a reschedule.
                    jobService.jobFinished((JobParameters) this.second, false);
                    return;
                }
                case 21:
                    // Passes the process and stream through unchanged.
                    ExternalParser.b((Process) this.first, (InputStream) this.second);
                    return;
                case 22: {
                    AsyncProcessor asyncProcessor = (AsyncProcessor) this.first;
                    TotalCounter totalCounter = (TotalCounter) this.second;
                    // Passes the processor and counter through unchanged.
                    AsyncProcessor.a(asyncProcessor, totalCounter);
                    return;
                }
                case 23: {
                    Context context = (Context) this.first;
                    ReadyCallback readyCallback = (ReadyCallback) this.second;
                    // The AudioManager is stored in the static holder before the callback runs, so
                    // code started by onReady can read it.
                    AudioManagerHolder.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    readyCallback.onReady();
                    return;
                }
                case 24: {
                    LazyProvider lazyProvider = (LazyProvider) this.first;
                    Provider provider = (Provider) this.second;
                    // A provider may be set only once, and only while the empty placeholder is in
                    // place. The swap happens under the object's lock, so pending is taken and
                    // cleared together with the provider being set; its consumers then get it.
                    if (lazyProvider.provider == LazyProvider.EMPTY_PROVIDER) {
                        DeferredHandler pending;
                        synchronized (lazyProvider) {
                            pending = lazyProvider.pending;
                            lazyProvider.pending = null;
                            lazyProvider.provider = provider;
                        }
                        pending.handle(provider);
                        return;
                    }
                    // A second provide(), made after the placeholder is gone, is reported as an
                    // illegal state and changes nothing.
                    Failures.illegalState("provide() can be called only once.");
                    return;
                }
                case 25: {
                    LazySet lazySet = (LazySet) this.first;
                    Provider provider = (Provider) this.second;
                    synchronized (lazySet) {
                        // Until values exist, providers are queued. After that, each new provider
                        // is resolved at once. The lock stops a provider from being added while
                        // the set switches from queuing to resolving.
                        if (lazySet.values == null) {
                            lazySet.providers.add(provider);
                        } else {
                            lazySet.values.add(provider.get());
                        }
                    }
                    return;
                }
                case 26: {
                    StateHolder stateHolder = (StateHolder) this.first;
                    // The mapped value is stored first, so it is kept even when no notification is
                    // posted.
                    Object value = stateHolder.value = ((Mapper) this.second).apply(stateHolder.value);
                    TaskRunnable taskRunnable = new TaskRunnable(stateHolder, value, 1);
                    HandlerWrapper handlerWrapper = stateHolder.executor;
                    // If the executor's looper thread has died, nothing is posted.
                    if (!handlerWrapper.handler.getLooper().getThread().isAlive()) {
                        return;
                    }
                    handlerWrapper.post(taskRunnable);
                    return;
                }
                case 27: {
                    NetworkTypeObserver observer = (NetworkTypeObserver) this.first;
                    Context context = (Context) this.second;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // The receiver gets the observer and kind 1, and it reacts to connectivity
                    // change broadcasts.
                    context.registerReceiver(new ConnectivityReceiver(observer, 1), intentFilter);
                    return;
                }
                case 28: {
                    ConnectivityReceiver connectivityReceiver = (ConnectivityReceiver) this.first;
                    Context context = (Context) this.second;
                    NetworkTypeObserver observer = (NetworkTypeObserver) connectivityReceiver.observer;
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Stays 0 when there is no ConnectivityManager or when reading the active
                    // network throws a SecurityException.
                    int networkType = 0;
                    detect: {
                        if (connectivityManager != null) {
                            NetworkInfo activeNetworkInfo;
                            try {
                                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            } catch (SecurityException ignored) {
                                break detect;
                            }
                            // A missing or disconnected active network gives 1.
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                int type = activeNetworkInfo.getType();
                                // Mobile, DUN and HIPRI connections are classified by subtype
                                // below. Wi-Fi, WiMAX and Ethernet map directly, and any other
                                // type gives 8.
                                if (type != ConnectivityManager.TYPE_MOBILE) {
                                    if (type == ConnectivityManager.TYPE_WIFI) {
                                        networkType = 2;
                                        break detect;
                                    }
                                    if (type != ConnectivityManager.TYPE_MOBILE_DUN && type != ConnectivityManager.TYPE_MOBILE_HIPRI) {
                                        if (type == ConnectivityManager.TYPE_WIMAX) {
                                            networkType = 5;
                                        } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                                            networkType = 7;
                                        } else {
                                            networkType = 8;
                                        }
                                        break detect;
                                    }
                                }
                                // Groups the telephony subtype into codes. Unlisted subtypes give
                                // 6.
                                switch (activeNetworkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        // Subtype 20 gives 9 only on Android Q or later. On older
                                        // versions networkType keeps its value of 0.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            networkType = 9;
                                        }
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                            } else {
                                networkType = 1;
                            }
                        }
                    }
                    // On Android S or later, a result of 5 is not reported directly. A display
                    // info registration is made for the observer instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                        DisplayInfoRegistration.register(context, observer);
                        return;
                    } else {
                        observer.updateNetworkType(networkType);
                        return;
                    }
                }
                default: {
                    WakeLockController wakeLockController = (WakeLockController) this.first;
                    AtomicBoolean atomicBoolean = (AtomicBoolean) this.second;
                    PowerHandle powerHandle = wakeLockController.power;
                    Objects.requireNonNull(powerHandle);
                    // A wake lock task runs on a new named thread only while the flag is true.
                    // When it is false, nothing happens.
                    if (atomicBoolean.get()) {
                        WakeLockTask wakeLockTask = new WakeLockTask(powerHandle, atomicBoolean, 0);
                        new Thread(wakeLockTask, "ExoPlayer:WakeLockManager").start();
                        return;
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, and the throw keyword here only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the actions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens. The original Throwable, checked or not, is
        // thrown as it is, and the method never returns.
        throw (T) thrown;
    }
}
