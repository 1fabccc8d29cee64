package worker;

import android.os.ConditionVariable;

/** Runs tasks one at a time through kind 3, once its owner opens the gate. */
public final class SerialWorker {
    // Closed until the owner is ready for tasks to run.
    public final ConditionVariable gate = new ConditionVariable();
    public final TaskQueue queue = new TaskQueue();
}
