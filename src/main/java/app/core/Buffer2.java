/*
 * Keeps bytes in a circular doubly linked ring of segments, where head is the oldest and head.prev
 * the tail, and size is the total of unread bytes. Writers append at the tail through
 * writableSegment. Readers take bytes at head.pos, and skip returns each emptied segment to
 * SegmentPool and moves head on. Integers are written big-endian, and text is written as UTF-8 one
 * code point at a time.
 */
package app.core;

import java.io.EOFException;

/**
 * A byte queue kept in pooled 8 KiB segments: bytes are appended at the tail and read from the
 * head. It is both a sink and a source.
 */
public final class Buffer2 implements BufferedSource, DataSink {
    public Segment head;
    public long size;

    /** The tail segment, or a new one, with room for minimum bytes. */
    Segment writableSegment(int minimum) {
        if (head == null) {
            head = SegmentPool.take();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        // A new segment is pushed when the tail lacks room or its owner flag is false; for
        // example, limit 8190 with minimum 4 gives 8194 > 8192, so a new segment follows.
        if (tail.limit + minimum > 8192 || !tail.owner) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    public void write(byte[] source, int byteCount) {
        int offset = 0;
        while (offset < byteCount) {
            Segment tail = writableSegment(1);
            // Each pass fills what is left of the tail, so writing 10000 bytes into an empty
            // buffer copies 8192 bytes and then 1808 bytes into a second segment.
            int n = Math.min(byteCount - offset, 8192 - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, n);
            tail.limit += n;
            offset += n;
        }
        size += byteCount;
    }

    @Override
    public void write(Buffer2 source, long byteCount) {
        ByteUtils.checkOffsetAndCount(source.size, 0L, byteCount);
        while (byteCount > 0) {
            Segment s = source.head;
            // Copies at most the source's head segment per pass and then skips it from the source,
            // so bytes move in order and the source shrinks as this buffer grows.
            int n = (int) Math.min(byteCount, s.limit - s.pos);
            byte[] chunk = new byte[n];
            System.arraycopy(s.data, s.pos, chunk, 0, n);
            write(chunk, n);
            source.skip(n);
            byteCount -= n;
        }
    }

    public void writeByte(int b) {
        Segment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) b;
        size++;
    }

    public void writeShort(int s) {
        // High byte first, so writeShort(0x1234) writes 0x12 and then 0x34.
        writeByte(s >>> 8);
        writeByte(s);
    }

    public void writeInt(int i) {
        writeShort(i >>> 16);
        writeShort(i);
    }

    public void writeDecimalLong(long v) {
        writeUtf8(Long.toString(v), 0, Long.toString(v).length());
    }

    public void writeHexadecimalUnsignedLong(long v) {
        writeUtf8(Long.toHexString(v), 0, Long.toHexString(v).length());
    }

    public void writeUtf8(String string, int beginIndex, int endIndex) {
        for (int i = beginIndex; i < endIndex; ) {
            int codePoint = string.codePointAt(i);
            writeUtf8CodePoint(codePoint);
            i += Character.charCount(codePoint);
        }
    }

    public void writeUtf8CodePoint(int codePoint) {
        byte[] bytes = new String(Character.toChars(codePoint)).getBytes(ByteUtils.UTF_8);
        write(bytes, bytes.length);
    }

    public boolean exhausted() {
        return size == 0;
    }

    public byte readByte() {
        if (size == 0) {
            throw new IllegalStateException("size == 0");
        }
        byte b = head.data[head.pos];
        skip(1);
        return b;
    }

    public byte[] readByteArray(long byteCount) {
        byte[] result = new byte[(int) byteCount];
        for (int i = 0; i < result.length; i++) {
            result[i] = readByte();
        }
        return result;
    }

    public String readUtf8() {
        return new String(readByteArray(size), ByteUtils.UTF_8);
    }

    /** Reads a decimal number, with an optional leading '-', up to the first other byte. */
    @Override
    public long readLong() {
        StringBuilder digits = new StringBuilder();
        while (size > 0) {
            byte b = head.data[head.pos];
            // A '-' counts only as the first character; a second '-' or any other byte ends the
            // number and stays unread. When no digits are collected, Long.parseLong throws
            // NumberFormatException.
            if (!(b >= '0' && b <= '9') && !(b == '-' && digits.length() == 0)) {
                break;
            }
            digits.append((char) readByte());
        }
        return Long.parseLong(digits.toString());
    }

    /** Reads up to the next "\n" (dropping a "\r" before it); the rest when there is none. */
    @Override
    public String readLine() {
        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        while (size > 0) {
            byte b = readByte();
            if (b == '\n') {
                break;
            }
            line.write(b);
        }
        String s = new String(line.toByteArray(), ByteUtils.UTF_8);
        // The newline is consumed but not returned, and only one trailing carriage return is
        // stripped.
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    public void skip(long byteCount) {
        if (byteCount > size) {
            throw new IllegalStateException(new EOFException());
        }
        while (byteCount > 0) {
            int n = (int) Math.min(byteCount, head.limit - head.pos);
            size -= n;
            byteCount -= n;
            head.pos += n;
            // An emptied head segment is unlinked, the segment that pop returns becomes the new
            // head, and the old head is recycled.
            if (head.pos == head.limit) {
                Segment done = head;
                head = done.pop();
                SegmentPool.recycle(done);
            }
        }
    }

    public void clear() {
        skip(size);
    }

    @Override
    public long read(Buffer2 sink, long byteCount) {
        // A return of -1 signals that nothing is left; otherwise min(byteCount, size) bytes move
        // into sink.
        if (size == 0) {
            return -1L;
        }
        long n = Math.min(byteCount, size);
        sink.write(this, n);
        return n;
    }

    @Override
    public IoTimeout timeout() {
        return new IoTimeout();
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
