/*
 * Gives several threads one FIFO queue whose elements live in TaskQueueCore segments. When a
 * segment reports that it is frozen, the thread that notices takes the successor from next() and
 * swings the shared _cur reference to it. addLast, removeFirst and close share one retry loop:
 * read _cur, try the operation, and after a frozen result advance and try again. Losing the
 * compareAndSet race costs nothing, because the inner loop stops once _cur has moved on.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Queue over a chain of TaskQueueCore segments. _cur always names the live segment and
 * changes only through compareAndSet on updater.
 */
public class LockFreeQueue {

    public static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");
    private volatile Object _cur = new TaskQueueCore(8, false);

    /**
     * Repeats until the segment seen in _cur closes, advancing _cur past each segment that is
     * frozen.
     */
    public final void close() {
        TaskQueueCore concurrentTaskList;
        do {
            concurrentTaskList = (TaskQueueCore) this._cur;
            if (concurrentTaskList.close()) {
                return;
            }
            TaskQueueCore concurrentTaskList2 = concurrentTaskList.next();
            do {
                // The inner loop retries only while _cur still names the old segment, so a thread
                // that lost the race never overwrites a newer segment.
                if (updater.compareAndSet(this, concurrentTaskList, concurrentTaskList2)) {
                    break;
                }
            } while (updater.get(this) == concurrentTaskList);
        } while (true);
    }

    public final Object removeFirst() {
        while (true) {
            TaskQueueCore concurrentTaskList = (TaskQueueCore) this._cur;
            Object obj = concurrentTaskList.poll();
            if (obj != TaskQueueCore.FROZEN) {
                // Any result other than the FROZEN marker, including whatever poll gives for an
                // empty segment, goes straight back to the caller.
                return obj;
            }
            // Current segment is frozen: move on to its successor
            TaskQueueCore next = concurrentTaskList.next();
            do {
                if (updater.compareAndSet(this, concurrentTaskList, next)) {
                    break;
                }
            } while (updater.get(this) == concurrentTaskList);
        }
    }

    public final int size() {
        // Only the current segment is counted, so under concurrent use the result is a snapshot
        // that may already be stale.
        return ((TaskQueueCore) this._cur).size();
    }

    public final boolean addLast(Object obj) {
        while (true) {
            TaskQueueCore concurrentTaskList = (TaskQueueCore) this._cur;
            // A result of 0 means the element was stored and 1 means the segment is frozen and its
            // successor must be used. A result of 2 makes addLast return false, and any other
            // value simply retries.
            int addLast = concurrentTaskList.add(obj);
            if (addLast == 0) {
                return true;
            }
            if (addLast == 1) {
                TaskQueueCore next = concurrentTaskList.next();
                do {
                    if (updater.compareAndSet(this, concurrentTaskList, next)) {
                        break;
                    }
                } while (updater.get(this) == concurrentTaskList);
            } else if (addLast == 2) {
                return false;
            }
        }
    }
}
