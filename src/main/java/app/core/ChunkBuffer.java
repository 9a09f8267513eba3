/*
 * A plain mutable state record with no methods: a count, read, write, limit and mark positions, a
 * closed flag, a chunk, and an int array slice given by offset and length.
 */
package app.core;

import java.util.ArrayList;

public final class ChunkBuffer {
    public int count;
    public int readPos;
    public int writePos;
    public int limit;
    public int mark;
    public boolean closed;

    public Chunk block;

    public int[] data = null;
    public int offset = 0;
    public int length = 0;
    public final ArrayList pending = new ArrayList();
}
