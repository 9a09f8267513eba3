package app.core;

import java.util.ArrayList;

/**
 * Deadlines (System.nanoTime) waited for by a cleanup loop; nextDelay drops the ones that are due.
 */
public final class TimedQueue {
    public final ArrayList deadlines = new ArrayList();

    /** -1 when nothing is left, 0 after dropping due deadlines, else the nanos to the next one. */
    public synchronized long nextDelay(long now) {
        if (deadlines.isEmpty()) {
            return -1L;
        }
        long next = Long.MAX_VALUE;
        boolean dropped = false;
        for (int i = deadlines.size() - 1; i >= 0; i--) {
            long deadline = (Long) deadlines.get(i);
            if (deadline - now <= 0) {
                deadlines.remove(i);
                dropped = true;
            } else {
                next = Math.min(next, deadline - now);
            }
        }
        return dropped ? 0L : next;
    }
}
