package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Queue over a chain of ConcurrentTaskList segments. _cur always names the live segment and
 * changes only through compareAndSet on updater.
 */
public class LockFreeQueue {

    /**
     * "_cur" must match the field name exactly, or building the updater fails at class load.
     */
    public static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");
    private volatile Object _cur = new ConcurrentTaskList(8, false);

    /**
     * Repeats until the segment seen in _cur reports closed, advancing _cur past each segment that
     * is not.
     */
    public final void close() {
        ConcurrentTaskList concurrentTaskList;
        do {
            concurrentTaskList = (ConcurrentTaskList) this._cur;
            if (concurrentTaskList.isClosed()) {
                return;
            }
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = updater;
            ConcurrentTaskList concurrentTaskList2 = concurrentTaskList.next();
            do {
                // The CAS is retried only while _cur still holds the observed segment. If another
                // thread already advanced it, the outer loop rereads.
                if (atomicReferenceFieldUpdater.compareAndSet(this, concurrentTaskList, concurrentTaskList2)) {
                    break;
                }
            } while (atomicReferenceFieldUpdater.get(this) == concurrentTaskList);
        } while (true);
    }

    public final Object removeFirst() {
        while (true) {
            ConcurrentTaskList concurrentTaskList = (ConcurrentTaskList) this._cur;
            Object obj = concurrentTaskList.removeFirstOrNull();
            // Any value other than FROZEN is returned, including whatever an empty segment yields.
            if (obj != ConcurrentTaskList.FROZEN) {
                return obj;
            }
            // Current segment is frozen: move on to its successor
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = updater;
            ConcurrentTaskList next = concurrentTaskList.next();
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, concurrentTaskList, next)) {
                    break;
                }
            } while (atomicReferenceFieldUpdater.get(this) == concurrentTaskList);
        }
    }

    /**
     * Counts only the current segment.
     */
    public final int size() {
        return ((ConcurrentTaskList) this._cur).size();
    }

    public final boolean addLast(Object obj) {
        while (true) {
            ConcurrentTaskList concurrentTaskList = (ConcurrentTaskList) this._cur;
            // 0 means added and 1 means advance to the next segment and retry. 2 returns false,
            // and any other code retries on the same segment.
            int addLast = concurrentTaskList.addLast(obj);
            if (addLast == 0) {
                return true;
            }
            if (addLast == 1) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = updater;
                ConcurrentTaskList next = concurrentTaskList.next();
                do {
                    if (atomicReferenceFieldUpdater.compareAndSet(this, concurrentTaskList, next)) {
                        break;
                    }
                } while (atomicReferenceFieldUpdater.get(this) == concurrentTaskList);
            } else if (addLast == 2) {
                return false;
            }
        }
    }
}
