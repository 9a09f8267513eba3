package app.core;

import java.util.ArrayDeque;

/**
 * One segment of a task queue. A full segment freezes: add then returns 1 and poll FROZEN, and the
 * caller moves on to next(), a segment of twice the capacity holding the remaining tasks. After
 * close, add returns 2.
 */
public final class TaskQueueCore {
    public static final Object FROZEN = new Object();

    public final int capacity;
    public final boolean singleConsumer;
    private final ArrayDeque<Object> items = new ArrayDeque<>();
    private boolean frozen;
    private boolean closed;
    private TaskQueueCore next;

    public TaskQueueCore(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
    }

    /** 0 = added, 1 = frozen (use next()), 2 = closed. */
    public synchronized int add(Object element) {
        if (closed) {
            return frozen ? 1 : 2;
        }
        if (frozen || items.size() >= capacity) {
            frozen = true;
            return 1;
        }
        items.add(element);
        return 0;
    }

    /** The first task, null when empty, or FROZEN. */
    public synchronized Object poll() {
        return frozen ? FROZEN : items.poll();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized int size() {
        return items.size();
    }

    /** Closes this segment; false when it is frozen and the successor must be closed instead. */
    public synchronized boolean close() {
        if (closed) {
            return true;
        }
        if (frozen) {
            return false;
        }
        closed = true;
        return true;
    }

    /** Freezes this segment and gives its successor, which holds the remaining tasks. */
    public synchronized TaskQueueCore next() {
        frozen = true;
        if (next == null) {
            next = new TaskQueueCore(capacity * 2, singleConsumer);
            next.items.addAll(items);
            next.closed = closed;
        }
        return next;
    }
}
