/*
 * Holds an int count next to a ReentrantLock; the class itself never locks, so guarding the count
 * is left to its users.
 */
package app.core;

import java.util.concurrent.locks.ReentrantLock;

public final class LockedCounter {
    public final ReentrantLock lock = new ReentrantLock();
    public int count;
}
