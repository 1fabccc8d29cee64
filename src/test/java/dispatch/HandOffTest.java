/*
 * Robolectric tests for the hand-off kinds of ActionDispatcher. A playlist loads at once through
 * kind 0, and repeated later load requests merge into one main-looper task. Kind 2 releases an App
 * by name and reports the outcome through a TaskResult. Other kinds pass a value or intent to
 * their receiver unchanged, and kind 23 stores the audio manager before signalling ready.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.App;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import listing.ListingTask;

import messaging.IntentHandler;
import messaging.ValueSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.PlayerCore;

import playlist.PlaylistBundle;

import plugin.PluginState;

import results.ResultForwarder;

import sound.AudioManagerHolder;

import tasks.TaskResult;

import track.TrackUpdate;

import util.ReadyCallback;
import util.ValueConsumer;

@RunWith(RobolectricTestRunner.class)
public class HandOffTest {
    private final List<Object> received = new ArrayList<>();

    @Test
    public void playlistLoadsAtOnceOrOnceLater() throws Exception {
        File file = File.createTempFile("list", ".m3u8");
        // Two segments separated by tags and a blank line; only segment URIs end up in segments.
        Files.writeString(file.toPath(), "#EXTM3U\n#EXTINF:10,\nfirst.ts\n\n#EXTINF:10,\nsecond.ts\n");
        Uri uri = Uri.fromFile(file);
        PlaylistTracker tracker = new PlaylistTracker();
        PlaylistBundle bundle = new PlaylistBundle(uri);
        tracker.state.bundles.put(uri, bundle);
        // Kind 0 loads the tracked bundle synchronously.
        new ActionDispatcher(new PlaylistLoader(tracker), new PlaylistItem(uri), 0).run();
        assertEquals(List.of("first.ts", "second.ts"), bundle.segments);

        Files.writeString(file.toPath(), "third.ts\n");
        bundle.load(false);
        // Two requests before the looper runs leave a single pending load.
        bundle.load(false);
        assertTrue(bundle.loadPending);
        shadowOf(Looper.getMainLooper()).runOneTask();
        // One task both reloads and clears the pending flag; nothing else is queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(bundle.loadPending);
        assertEquals(List.of("third.ts"), bundle.segments);
    }

    @Test
    public void releaseRemovesTheNamedApp() throws Exception {
        App app = new App("one");
        TaskResult released = new TaskResult();
        // Releasing by the name the App was created with removes it from PluginState.instances
        // without an exception.
        new ActionDispatcher("one", released, 2).run();
        assertNull(released.exception);
        assertFalse(PluginState.instances.containsKey("one"));

        TaskResult unknown = new TaskResult();
        new ActionDispatcher("one", unknown, 2).run();
        // A name no longer present fails with IllegalStateException.
        assertTrue(unknown.exception instanceof IllegalStateException);
        // An app released already, still found under another name, counts as success.
        PluginState.instances.put("alias", app);
        TaskResult again = new TaskResult();
        new ActionDispatcher("alias", again, 2).run();
        assertNull(again.exception);
        // A count of 0 shows the result was completed.
        assertEquals(0, again.done.getCount());
    }

    @Test
    public void fetchedValueOrItsExceptionCompletesTheResult() {
        TaskResult value = new TaskResult();
        // Kind 12 stores the source's value as the result.
        new ActionDispatcher((ValueSource) () -> "v", value, 12).run();
        assertEquals("v", value.result);
        TaskResult failed = new TaskResult();
        Exception thrown = new Exception("no");
        new ActionDispatcher((ValueSource) () -> { throw thrown; }, failed, 12).run();
        // A thrown exception is stored as the same instance.
        assertSame(thrown, failed.exception);
    }

    @Test
    public void handOffsReachTheirReceivers() {
        Intent intent = new Intent("x");
        new ActionDispatcher((IntentHandler) received::add, intent, 11).run();
        new ActionDispatcher(new ResultForwarder(received::add), "result", 16).run();
        ArrayList<String> list = new ArrayList<>(List.of("a"));
        new ActionDispatcher(new ListingTask(received::add), list, 17).run();
        new ActionDispatcher((ValueConsumer) received::add, 18, 18).run();
        TrackUpdate update = new TrackUpdate();
        new ActionDispatcher((PlayerCore) received::add, update, 19).run();
        // Kinds 11, 16, 17, 18 and 19 each pass their value to the receiver in call order.
        assertEquals(List.of(intent, "result", list, 18, update), received);
        // The list reaches the receiver as the same instance, not a copy.
        assertSame(list, received.get(2));
    }

    @Test
    public void audioManagerIsStoredBeforeReady() {
        Context context = RuntimeEnvironment.getApplication();
        // Cleared first, so the callback can only see a manager stored by kind 23.
        AudioManagerHolder.audioManager = null;
        new ActionDispatcher(context, (ReadyCallback) () -> received.add(AudioManagerHolder.audioManager), 23).run();
        // The callback saw the system audio manager already stored, proving the store comes before
        // onReady.
        assertSame(context.getSystemService(Context.AUDIO_SERVICE), received.get(0));
    }
}
