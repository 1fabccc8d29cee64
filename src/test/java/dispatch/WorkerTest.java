/*
 * Runs ActionDispatcher with kinds 3, 4, 18 and 24 to 26 against worker, lazy-value and state
 * classes, and checks ordering, locking and one-time rules through their public fields. Kind 3
 * wrapped around kind 18 shows that serial tasks wait for a gate and then run one at a time. Kind
 * 4 computes a value while a wake lock is held. Kinds 24 and 25 hand providers to lazy holders.
 * Kind 26 updates state and posts the new value to a listener's looper.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;

import inject.Provider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lazy.LazyProvider;
import lazy.LazySet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import power.PowerHandle;

import state.StateHolder;

import transform.Mapper;

import util.HandlerWrapper;
import util.ValueConsumer;

import worker.ComputeWorker;
import worker.SerialWorker;

@RunWith(RobolectricTestRunner.class)
public class WorkerTest {
    @Test
    public void serialTasksWaitForTheGateAndNeverOverlap() throws Exception {
        SerialWorker worker = new SerialWorker();
        AtomicInteger active = new AtomicInteger();
        List<Integer> seen = new ArrayList<>();
        ValueConsumer task = value -> {
            seen.add(active.incrementAndGet());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            active.decrementAndGet();
        };
        // Each thread passes its own kind 18 dispatcher, which pairs the task with 1 or 2, through
        // kind 3 to the same worker.
        Thread first = new Thread(new ActionDispatcher(worker, new ActionDispatcher(task, 1, 18), 3));
        Thread second = new Thread(new ActionDispatcher(worker, new ActionDispatcher(task, 2, 18), 3));
        first.start();
        second.start();
        Thread.sleep(100);
        // The 100 ms pause lets both threads reach the worker, and a count of 0 shows that neither
        // task ran before the gate opened.
        assertEquals(0, worker.queue.count);
        worker.gate.open();
        first.join();
        second.join();
        assertEquals(2, worker.queue.count);
        // Each task records the active count on entry; [1, 1] means the second task began only
        // after the first finished its 50 ms sleep, while overlapping tasks would record a 2.
        assertEquals(List.of(1, 1), seen);
    }

    @Test
    public void valueIsComputedUnderTheWakeLock() {
        PowerHandle power = new PowerHandle(RuntimeEnvironment.getApplication(), "compute");
        // The computation returns whether the lock is held at that moment, so a true result proves
        // it ran inside the locked section.
        ComputeWorker worker = new ComputeWorker(() -> power.lock.isHeld());
        new ActionDispatcher(worker, power, 4).run();
        assertEquals(true, worker.result.get());
        // The lock must also be released once the value is computed.
        assertFalse(power.lock.isHeld());
    }

    @Test
    public void providerIsSetOnlyOnce() {
        LazyProvider lazy = new LazyProvider();
        Provider provider = () -> "value";
        List<Object> handed = new ArrayList<>();
        // The callback is queued before any provider exists and must receive the provider once it
        // is set.
        lazy.pending.waiting.add(handed::add);
        new ActionDispatcher(lazy, provider, 24).run();
        assertSame(provider, lazy.provider);
        assertEquals(List.of(provider), handed);
        // After delivery, the pending queue is dropped to null.
        assertNull(lazy.pending);
        // A second call fails with this exact message, even with the same provider.
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> new ActionDispatcher(lazy, provider, 24).run());
        assertEquals("provide() can be called only once.", thrown.getMessage());
    }

    @Test
    public void providersWaitUntilValuesExist() {
        LazySet set = new LazySet();
        Provider provider = () -> "value";
        new ActionDispatcher(set, provider, 25).run();
        // While values is unset, the provider is only remembered in the list.
        assertEquals(List.of(provider), set.providers);
        set.values = new HashSet<>();
        new ActionDispatcher(set, provider, 25).run();
        // Once values exists, the provider's value is added to it directly.
        assertTrue(set.values.contains("value"));
    }

    @Test
    public void newStateReachesTheListenerUnlessItsThreadDied() throws Exception {
        HandlerThread thread = new HandlerThread("state");
        thread.start();
        List<Object> heard = new ArrayList<>();
        StateHolder holder = new StateHolder(1, new HandlerWrapper(new Handler(thread.getLooper())), heard::add);
        Mapper increment = value -> (Integer) value + 1;
        // The mapper turns 1 into 2, and the holder stores it at once, before the listener hears
        // anything.
        new ActionDispatcher(holder, increment, 26).run();
        assertEquals(2, holder.value);
        // The listener's update is posted to the thread's looper and arrives only when that looper
        // is idled.
        shadowOf(thread.getLooper()).idle();
        assertEquals(List.of(2), heard);

        thread.quit();
        thread.join();
        // With the thread quit, the value still becomes 3, but the post never arrives, so heard
        // stays [2].
        new ActionDispatcher(holder, increment, 26).run();
        assertEquals(3, holder.value);
        assertEquals(List.of(2), heard);
    }
}
