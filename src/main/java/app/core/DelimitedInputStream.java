/*
 * Reads one part out of the byte window that a MultipartReader keeps in buffer, from
 * buffer.position up to the next boundary match. findDelimiter scans the window and records either
 * matchIndex, where the part ends, or markCount, a tail of bytes held back so a boundary split
 * across two reads can still be found. available, read and skip consume the window by moving
 * buffer.position, which the reader shares. When the window runs dry, fillBuffer shifts the
 * held-back tail to the front, reads more input and scans again. close drains the part so that
 * position ends up at the boundary.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that reads one delimited part from the buffer
 * of a {@link MultipartReader}, ending at the next delimiter.
 */
public final class DelimitedInputStream extends InputStream implements Validatable {

    public final MultipartReader buffer;
    public int markCount;
    public int matchIndex;
    public boolean closed;

    public DelimitedInputStream(final MultipartReader buffer) {
        this.buffer = buffer;
        findDelimiter();
    }

    /**
     * Scans from buffer.position for the boundaryLength bytes of boundary, then sets matchIndex,
     * or markCount when there is no match.
     */
    public void findDelimiter() {
        final int mSepLength = buffer.boundaryLength;
        int sepMatchLength = 0;
        // Last start index at which a whole boundary still fits. For example, available 10 and
        // boundaryLength 4 give 6, so probeIndex + 3 never goes past index 9.
        final int endOffset = buffer.available - mSepLength;
        int probeIndex = -1;
        for (int firstMatchIndex = buffer.position; firstMatchIndex <= endOffset && sepMatchLength != mSepLength; ) {
            byte b = buffer.boundary[0];
            while (firstMatchIndex < buffer.available && buffer.buffer[firstMatchIndex] != b) {
                firstMatchIndex++;
            }
            if ((probeIndex = firstMatchIndex) < buffer.available && probeIndex <= endOffset) {
                sepMatchLength = 1;
                // Extends the match byte by byte from the candidate whose first byte already
                // matched.
                while (sepMatchLength < mSepLength && buffer.buffer[probeIndex + sepMatchLength] == buffer.boundary[sepMatchLength]) {
                    sepMatchLength++;
                }
                // Moves past this candidate so a partial match resumes the search at the next
                // occurrence of the first byte. After a full match the loop condition stops, and
                // probeIndex still holds the match start.
                firstMatchIndex++;
            } else {
                break;
            }
        }
        int result = -1;
        if (sepMatchLength == mSepLength) {
            result = probeIndex;
        }
        this.matchIndex = result;
        // With no match, the last prefixLength bytes, or all remaining bytes if there are fewer,
        // are kept back from readers until more input arrives.
        if (matchIndex == -1) {
            if (buffer.available - buffer.position > buffer.prefixLength) {
                markCount = buffer.prefixLength;
            } else {
                markCount = buffer.available - buffer.position;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int available() {
        // Without a match, the readable amount excludes the held-back tail. With a match, readers
        // get only the bytes before the boundary.
        if (matchIndex == -1) {
            return buffer.available - buffer.position - markCount;
        }
        return matchIndex - buffer.position;
    }

    @Override
    public boolean isDone() {
        return closed;
    }

    @Override
    public int read() throws IOException {
        if (closed) {
            throw new StreamClosedException();
        }
        // A return of 0 from fillBuffer means the boundary is reached, and that is reported as end
        // of stream.
        if (available() == 0
                && fillBuffer() == 0) {
            return -1;
        }
        return buffer.buffer[buffer.position++] & 0xFF;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        if (closed) {
            throw new StreamClosedException();
        }
        if (len == 0) {
            return 0;
        }
        int size = available();
        if (size == 0) {
            size = fillBuffer();
            if (size == 0) {
                return -1;
            }
        }
        size = Math.min(size, len);
        System.arraycopy(buffer.buffer, buffer.position, b, off, size);
        buffer.position += size;
        return size;
    }

    @Override
    public long skip(final long bytes) throws IOException {
        if (closed) {
            throw new StreamClosedException();
        }
        int av = available();
        if (av == 0) {
            av = fillBuffer();
            if (av == 0) {
                return 0;
            }
        }
        final long result = Math.min(av, bytes);
        buffer.position += result;
        return result;
    }

    @Override
    public void close() throws IOException {
        finishStream(false);
    }

    /**
     * When reuse is true, the underlying input is closed without reading further. Otherwise the
     * rest of the part is skipped until fillBuffer returns 0, which leaves buffer.position at
     * matchIndex for the reader.
     */
    public void finishStream(boolean reuse) throws IOException {
        if (closed) {
            return;
        }
        if (reuse) {
            closed = true;
            buffer.input.close();
        } else {
            for (; ; ) {
                int av = available();
                if (av == 0) {
                    av = fillBuffer();
                    if (av == 0) {
                        break;
                    }
                }
                skip(av);
            }
        }
        closed = true;
    }

    public int fillBuffer() throws IOException {
        if (matchIndex != -1) {
            return 0;
        }
        // Moves the held-back tail to index 0 so that bytes already scanned stay ahead of the new
        // data.
        System.arraycopy(buffer.buffer, buffer.available - markCount, buffer.buffer, 0, markCount);
        buffer.position = 0;
        buffer.available = markCount;
        while (true) {
            // Fills the space after the kept bytes up to 4096 in total, so buffer.buffer must hold
            // at least 4096 bytes.
            int bytesRead = buffer.input.read(buffer.buffer, buffer.available, 4096 - buffer.available);
            if (bytesRead == -1) {
                // Input ending before any boundary is found is treated as a malformed stream, not
                // as end of part.
                throw new MalformedStreamException("Stream ended unexpectedly");
            }
            buffer.available += bytesRead;
            findDelimiter();
            int av = available();
            // Keeps reading while every new byte is still held back and no boundary has appeared.
            if (av > 0 || matchIndex != -1) {
                return av;
            }
        }
    }

}
