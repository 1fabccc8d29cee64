package tasks;

import java.util.concurrent.CountDownLatch;

/** The outcome of a task: a waiter awaits done, then reads result or exception. */
public final class TaskResult {
    public final CountDownLatch done = new CountDownLatch(1);
    public volatile Object result;
    public volatile Exception exception;

    public void setResult(Object result) {
        this.result = result;
        done.countDown();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        done.countDown();
    }
}
