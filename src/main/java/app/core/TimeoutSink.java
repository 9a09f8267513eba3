/*
 * Adapts byte output to the DataSink interface in two forms, chosen by the constructor. Kind 0
 * wraps another sink in an AsyncTimeout: it enters the timeout around each call to that sink and
 * turns an IOException into a timeout exception when the deadline has passed. Kind 1 writes
 * segment bytes straight to an OutputStream and checks an IoTimeout before each chunk. target and
 * delegate change meaning with kind, so each method switches on kind before casting them.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public final class TimeoutSink implements DataSink {
    /**
     * 0 for the AsyncTimeout wrapper, 1 for the OutputStream writer.
     */
    public final int kind;
    /**
     * The AsyncTimeout for kind 0, the OutputStream for kind 1.
     */
    public final Object target;
    /**
     * The wrapped sink for kind 0, the IoTimeout for kind 1.
     */
    public final Object delegate;

    public TimeoutSink(SocketAsyncTimeout asyncTimeout, TimeoutSink sink){
        // Builds the kind-0 wrapper around sink.
        kind = 0;
        target = asyncTimeout;
        delegate = sink;
    }

    @Override
    public final IoTimeout timeout(){
        // Returns whichever object holds the timeout for this kind.
        switch (kind) {
            case 0:
                return (AsyncTimeout) target;
            default:
                return (IoTimeout) delegate;
        }
    }

    @Override
    public final void close(){
        try {
            switch (kind) {
                case 0: {
                    AsyncTimeout timeout = (AsyncTimeout) target;
                    // enter comes before the delegate call so that the timeout covers the whole
                    // close.
                    timeout.enter();
                    try {
                        try {
                            // the sink may throw IOException without declaring it
                            if (false) {
                                throw (IOException) null;
                            }
                            ((DataSink) delegate).close();
                        } catch (IOException e) {
                            // When exit reports that the deadline passed, the IOException becomes
                            // the cause of a timeout exception; otherwise it is rethrown
                            // unchanged.
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        timeout.exitThrowing(false);
                        throw e;
                    }
                    // Reached only when the delegate returned normally.
                    timeout.exitThrowing(true);
                    break;
                }
                default:
                    ((OutputStream) target).close();
                    break;
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through unchanged, even though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void flush(){
        try {
            switch (kind) {
                case 0: {
                    AsyncTimeout timeout = (AsyncTimeout) target;
                    timeout.enter();
                    try {
                        try {
                            // the sink may throw IOException without declaring it
                            if (false) {
                                throw (IOException) null;
                            }
                            ((DataSink) delegate).flush();
                        } catch (IOException e) {
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable e) {
                        timeout.exitThrowing(false);
                        throw e;
                    }
                    timeout.exitThrowing(true);
                    break;
                }
                default:
                    ((OutputStream) target).flush();
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(Buffer2 source, long byteCount) {
        try {
            switch (kind) {
                case 0:
                    // byteCount is checked against source.size before any bytes move.
                    ByteUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                    while (byteCount > 0) {
                        Segment current = source.head;
                        long toWrite = 0;
                        // write at most about 64 KiB under one timeout
                        while (true) {
                            // Segment byte counts are added until the total reaches byteCount,
                            // which then caps it, or reaches 65536. With 5000 bytes requested and
                            // 8192 in the head segment, one delegate write of 5000 follows.
                            if(toWrite < 65536) {
                                Segment segment = source.head;
                                toWrite += segment.limit - segment.pos;
                                if(toWrite < byteCount){
                                    current = current.next;
                                }else {
                                    toWrite = byteCount;
                                    break;
                                }
                            }else {
                                break;
                            }
                        }
                        AsyncTimeout timeout = (AsyncTimeout) target;
                        timeout.enter();
                        try {
                            try {
                                // the sink may throw IOException without declaring it
                                if (false) {
                                    throw (IOException) null;
                                }
                                ((DataSink) delegate).write(source, toWrite);
                            } catch (IOException e) {
                                throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                            }
                        } catch (Throwable e) {
                            timeout.exitThrowing(false);
                            throw e;
                        }
                        // The remaining count drops before exitThrowing(true), so the next pass
                        // writes only what is left.
                        byteCount -= toWrite;
                        timeout.exitThrowing(true);
                    }
                    break;
                default:
                    ByteUtils.checkOffsetAndCount(source.size, 0L, byteCount);
                    while (byteCount > 0){
                        ((IoTimeout) delegate).throwIfReached();
                        Segment segment = source.head;
                        // Each pass copies at most the readable bytes of the head segment; for
                        // 3000 bytes with 2048 in the head, the passes write 2048 and then 952.
                        int toCopy = (int) Math.min(byteCount, segment.limit - segment.pos);
                        ((OutputStream) target).write(segment.data, segment.pos, toCopy);

                        // pos and source.size move together, so the buffer stays consistent after
                        // each chunk.
                        segment.pos += toCopy;
                        byteCount -= toCopy;
                        source.size -= toCopy;
                        // An emptied segment is unlinked from the head and returned to
                        // SegmentPool.
                        if(segment.pos == segment.limit){
                            source.head = segment.pop();
                            SegmentPool.recycle(segment);
                        }
                    }
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String toString(){
        switch (kind) {
            case 0:
                return "AsyncTimeout.sink(" + ((DataSink) delegate) + ")";
            default:
                return "sink(" + ((OutputStream) target) + ")";
        }
    }

    /**
     * Builds the kind-1 writer: bytes go to out, and the timeout is checked between chunks.
     */
    public TimeoutSink(IoTimeout timeout, OutputStream out){
        kind = 1;
        delegate = timeout;
        target = out;
    }

    // rethrows checked exceptions that the overridden methods do not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
