package app.core;

/**
 * A piece of a Buffer2: data[pos..limit) holds unread bytes. Segments of a buffer form a circular
 * doubly linked list; owner means this buffer may append to data.
 */
public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean owner;
    public Segment next;
    public Segment prev;

    public Segment() {
        this.data = new byte[8192];
        this.owner = true;
    }

    /** Unlinks this segment and returns the one after it, or null if it was alone. */
    public Segment pop() {
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /** Links segment after this one and returns it. */
    public Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
