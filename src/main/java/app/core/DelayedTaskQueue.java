/*
 * Runs a lock-free task queue for an event loop: enqueue and dispatch add tasks from any thread,
 * and runNextTask takes and runs one task. The shared _queue field moves between null, one bare
 * Runnable, a TaskQueueCore and the closed marker, and each change is a compare-and-set through
 * updater that is retried when another thread got there first. When a core can no longer take or
 * give tasks, both sides swing _queue to core.next() and retry. Tasks that arrive after completion
 * or closing go to FallbackExecutor.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * _queue is null when empty, a single Runnable, a TaskQueueCore, or GlideRegistry.closedEmpty when
 * closed. All changes to it use compare-and-set through updater.
 */
public abstract class DelayedTaskQueue extends ThreadEventLoop implements Dispatcher {
    public static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(DelayedTaskQueue.class, Object.class, "_queue");
    private volatile Object _delayed = null;
    private volatile Object _queue = null;
    /**
     * Nonzero makes enqueue send new tasks to FallbackExecutor instead of this queue.
     */
    private volatile int _isCompleted = 0;

    static {
        AtomicReferenceFieldUpdater.newUpdater(DelayedTaskQueue.class, Object.class, "_delayed");
    }

    /**
     * Returns 0 when it ran a task or more tasks may still be waiting, so the caller should call
     * again at once; returns Long.MAX_VALUE when the queue is empty or closed.
     */
    public final long runNextTask() {
        Runnable runnable;
        boolean empty;
        StringHelper.requireNull(this._delayed);
        poll:
        while (true) {
            Object queue = this._queue;
            runnable = null;
            if (queue == null) {
                break;
            } else if (queue instanceof TaskQueueCore) {
                TaskQueueCore core = (TaskQueueCore) queue;
                Object first = core.poll();
                if (first == TaskQueueCore.FROZEN) {
                    // the core is full or closed: move on to its successor
                    TaskQueueCore next = core.next();
                    // Retry only while the field still holds this exhausted core; if another
                    // thread already swung it, the outer loop rereads whatever it holds now.
                    while (!updater.compareAndSet(this, queue, next) && updater.get(this) == queue) {
                    }
                    continue;
                }
                runnable = (Runnable) first;
                break;
            } else if (queue == GlideRegistry.closedEmpty) {
                break;
            } else {
                // a single task is stored directly in the queue field
                do {
                    // Setting the field to null claims the single task; if another thread changed
                    // the field first, the inner loop stops and the outer loop rereads it.
                    if (updater.compareAndSet(this, queue, null)) {
                        runnable = (Runnable) queue;
                        break poll;
                    }
                } while (updater.get(this) == queue);
            }
        }
        if (runnable != null) {
            runnable.run();
            return 0L;
        }
        // Nothing was taken, but a task may have arrived meanwhile; returning 0 then makes the
        // loop poll again instead of waiting.
        Object queue = this._queue;
        if (queue != null) {
            if (queue instanceof TaskQueueCore) {
                empty = ((TaskQueueCore) queue).isEmpty();
            } else if (queue != GlideRegistry.closedEmpty) {
                empty = false;
            } else {
                return Long.MAX_VALUE;
            }
            if (!empty) {
                return 0L;
            }
        }
        StringHelper.requireNull(this._delayed);
        return Long.MAX_VALUE;
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        enqueue(runnable);
    }

    public void enqueue(Runnable runnable) {
        while (true) {
            Object queue = this._queue;
            if (this._isCompleted != 0) {
                break;
            }
            added:
            {
                if (queue == null) {
                    do {
                        if (updater.compareAndSet(this, null, runnable)) {
                            break added;
                        }
                    } while (updater.get(this) == null);
                    continue;
                }
                if (!(queue instanceof TaskQueueCore)) {
                    if (queue == GlideRegistry.closedEmpty) {
                        break;
                    }
                    // replace the single stored task with a queue holding both tasks
                    TaskQueueCore merged = new TaskQueueCore(8, true);
                    // The stored task is added before the new one, keeping arrival order; if the
                    // swap fails, the merged core is discarded and the loop starts over with the
                    // current field.
                    merged.add((Runnable) queue);
                    merged.add(runnable);
                    do {
                        if (updater.compareAndSet(this, queue, merged)) {
                            break added;
                        }
                    } while (updater.get(this) == queue);
                    continue;
                }
                TaskQueueCore core = (TaskQueueCore) queue;
                // A result of 0 means added; 1 swings _queue to the core's successor and retries;
                // 2 sends the task to FallbackExecutor; any other value just retries.
                int result = core.add(runnable);
                if (result != 0) {
                    if (result == 1) {
                        TaskQueueCore next = core.next();
                        while (!updater.compareAndSet(this, queue, next) && updater.get(this) == queue) {
                        }
                        continue;
                    }
                    if (result == 2) {
                        break;
                    }
                    continue;
                }
            }
            // Wakes the loop's thread in case it is parked waiting for work; a caller running on
            // that thread needs no wakeup.
            Thread thread = getThread();
            if (Thread.currentThread() != thread) {
                LockSupport.unpark(thread);
            }
            return;
        }
        // closed: hand the task to the shared fallback executor
        FallbackExecutor.INSTANCE.enqueue(runnable);
    }

    /**
     * A single bare task counts as not empty, while the closed marker counts as empty.
     */
    public final boolean isEmpty() {
        StringHelper.requireNull(this._delayed);
        Object queue = this._queue;
        if (queue != null) {
            if (queue instanceof TaskQueueCore) {
                return ((TaskQueueCore) queue).isEmpty();
            }
            return queue == GlideRegistry.closedEmpty;
        }
        return true;
    }

    /**
     * Writes both fields directly without compare-and-set, dropping any tasks still held.
     */
    public final void clear() {
        this._queue = null;
        this._delayed = null;
    }
}
