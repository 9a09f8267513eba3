/*
 * A LimitedInputStream whose hook turns any read past the maximum into a FileUploadIOException
 * that wraps a SizeLimitExceededException.
 */
package app.core;

import java.io.InputStream;

public final class SizeLimitedInputStream extends LimitedInputStream {
    @Override // app.core.LimitedInputStream
    public final void onLimitExceeded(long j, long j2) throws FileUploadIOException {
        // The message shows the count read first and the limit second. A limit of 100 reached at
        // 110 reads "size (110) exceeds the configured maximum (100)".
        SizeLimitExceededException error = new SizeLimitExceededException("the request was rejected because its size (" + j2 + ") exceeds the configured maximum (" + j + ")");
        throw new FileUploadIOException(error);
    }

    public SizeLimitedInputStream(InputStream inputStream, long j) {
        super(inputStream, j);
    }
}
