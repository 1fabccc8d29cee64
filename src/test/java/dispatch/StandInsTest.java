/*
 * Runs ActionDispatcher with kinds 7, 20, 21 and 22 against library classes and checks each
 * visible effect: an intent is recorded and the latch counted down, a job finishes without
 * rescheduling, a stream is copied through a process, and a counter's total is stored.
 */
package dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.Intent;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandInsTest {
    @Test
    public void backgroundMessageIsHandedOnAndLatchReleased() {
        Intent intent = new Intent("message");
        CountDownLatch latch = new CountDownLatch(1);
        new ActionDispatcher(intent, latch, 7).run();
        List<Intent> handled = FlutterFirebaseMessagingBackgroundService.u.handled;
        // The recorded list is static and persists across tests, so the check reads its last entry
        // rather than its size.
        assertSame(intent, handled.get(handled.size() - 1));
        assertEquals(0, latch.getCount());
    }

    @Test
    public void jobFinishesWithoutReschedule() {
        JobInfoSchedulerService service = Robolectric.buildService(JobInfoSchedulerService.class).create().get();
        JobParameters params = new JobParameters(null, null, 7, null, null, null, 0, false, false, false, null, null, null);
        // onStartJob makes the kind 20 dispatch itself, so only the shadow's finished and
        // reschedule flags show its effect.
        assertTrue(service.onStartJob(params));
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void processReadsTheWholeStream() throws Exception {
        File out = File.createTempFile("cat", ".bin");
        // The newline and NUL byte show that the copy preserves every byte rather than working
        // line by line or as text.
        byte[] bytes = "first line\nsecond\0line".getBytes("UTF-8");
        Process cat = new ProcessBuilder("cat").redirectOutput(out).start();
        new ActionDispatcher(cat, new ByteArrayInputStream(bytes), 21).run();
        // Kind 21 must close cat's standard input, or cat never sees end of input and waitFor
        // blocks.
        assertEquals(0, cat.waitFor());
        assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void processorKeepsTheCountersTotal() {
        AsyncProcessor processor = new AsyncProcessor();
        new ActionDispatcher(processor, (TotalCounter) () -> 42L, 22).run();
        // The total starts at -1, so reading 42 shows that kind 22 stored the counter's value.
        assertEquals(42L, processor.total);
    }
}
