/*
 * Reads unsigned big-endian values from a ByteBuffer, and feeds int or long values into a message
 * digest through a small scratch buffer. The kind value fixes the behaviour. With the kind-only
 * constructor, kind 4 allocates a 4-byte scratch for ints and any other kind allocates 8 bytes. In
 * update, kind 3 treats the value as a Long. Kind 1 switches a given buffer to big-endian, and the
 * byte-array constructor always sets kind 2.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

public final class ByteBufferReader implements DataRewinder, ByteReader, KeyUpdater {
    public final int kind;
    public final ByteBuffer buffer;

    public ByteBufferReader(int kind) {
        this.kind = kind;
        switch(kind) {
            case 4: {
                this.buffer = ByteBuffer.allocate(4);
                return;
            }
            default: {
                this.buffer = ByteBuffer.allocate(8);
            }
        }
    }

    public ByteBufferReader(ByteBuffer bb, int kind) {
        this.kind = kind;
        switch(kind) {
            case 1: {
                this.buffer = bb;
                bb.order(ByteOrder.BIG_ENDIAN);
                return;
            }
            default: {
                this.buffer = bb;
            }
        }
    }

    public ByteBufferReader(byte[] data, int limit) {
        this.kind = 2;
        // The array is wrapped, not copied, so reads see later changes to data; reading stops at
        // limit, not at the array's end.
        this.buffer = (ByteBuffer) ((Buffer) ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)).limit(limit);
    }

    @Override
    public void cleanup() {
    }

    @Override
    public Object rewindAndGet() {
        ByteBuffer current = this.buffer;
        ((Buffer) current).position(0);
        return current;
    }

    @Override
    public short getUInt8() throws EndOfDataException {
        ByteBuffer current = this.buffer;
        if(current.remaining() < 1) {
            throw new EndOfDataException();
        }

        // Masking gives 0 to 255 rather than a negative short for bytes at or above 0x80.
        return (short)(current.get() & 0xFF);
    }

    @Override
    public int getUInt16() throws EndOfDataException {
        // Java evaluates the left read first, so the first byte is the high one: 0x12 then 0x34
        // gives 0x1234. With only one byte left, that byte is consumed before the second read
        // throws.
        return this.getUInt8() << 8 | this.getUInt8();
    }

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest digest) {
        switch(this.kind) {
            case 3: {
                Long longValue = (Long)value;
                digest.update(keyBytes);
                // Every call shares the scratch buffer, so the lock stops the position reset, the
                // put and the array read from interleaving between threads.
                synchronized(this.buffer) {
                    ((Buffer) this.buffer).position(0);
                    digest.update(this.buffer.putLong(longValue.longValue()).array());
                    return;
                }
            }
            default: {
                Integer intValue = (Integer)value;
                // A null value adds nothing to the digest, not even the key bytes.
                if(intValue != null) {
                    digest.update(keyBytes);
                    synchronized(this.buffer) {
                        ((Buffer) this.buffer).position(0);
                        digest.update(this.buffer.putInt(intValue.intValue()).array());
                    }
                }
            }
        }
    }

    public short peekShort(int offset) {
        ByteBuffer current = this.buffer;
        // Returns -1 when remaining - offset is under 2. getShort(offset) reads at an absolute
        // index and leaves the position unchanged.
        if(current.remaining() - offset >= 2) {
            return current.getShort(offset);
        }

        return -1;
    }

    @Override
    public int read(byte[] target, int count) {
        ByteBuffer current = this.buffer;
        int available = Math.min(count, current.remaining());
        // Both an exhausted buffer and a count of 0 return -1.
        if(available == 0) {
            return -1;
        }

        current.get(target, 0, available);
        return available;
    }

    @Override
    public long skip(long count) {
        ByteBuffer current = this.buffer;
        // The skip is clamped to what remains, so it stops at the limit.
        int skipped = (int)Math.min(current.remaining(), count);
        ((Buffer) current).position(current.position() + skipped);
        return skipped;
    }
}
