package worker;

/** The lock that serial tasks run under, and how many have run. */
public final class TaskQueue {
    public final Object lock = new Object();
    public int count;

    public void prepare() {
        synchronized (lock) {
            count++;
        }
    }
}
