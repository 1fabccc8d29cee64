// Stand-in for Tika's total counter: counts what a pipes iterator will hand on; supplied by the caller.
package org.apache.tika.pipes.pipesiterator;

public interface TotalCounter {
    long getTotal();
}
