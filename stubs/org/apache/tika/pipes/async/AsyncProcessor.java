// Stand-in for Tika's async processor: only the hook that kind 22 calls, which keeps a counter's total.
package org.apache.tika.pipes.async;

import org.apache.tika.pipes.pipesiterator.TotalCounter;

public final class AsyncProcessor {
    public volatile long total = -1;

    public static void a(AsyncProcessor processor, TotalCounter counter) {
        processor.total = counter.getTotal();
    }
}
