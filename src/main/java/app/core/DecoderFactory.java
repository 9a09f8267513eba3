/*
 * Serves two roles: built without data it is a factory that makes rewinders for its kind, and
 * built with data it is the rewinder for that parcel file descriptor.
 */
package app.core;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Rewinder factory: kind 0 for byte buffers, 2 for parcel file descriptors. Built with data it is
 * that data's rewinder.
 */
public final class DecoderFactory implements RewinderFactory, DataRewinder {
    public final int kind;
    public final Object data;

    public DecoderFactory(int kind) {
        this(kind, null);
    }

    public DecoderFactory(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public DataRewinder createHandle(Object data) {
        // Kind 0 wraps the buffer in a ByteBufferReader starting at 0; any other kind returns a
        // new instance that carries the data.
        return kind == 0 ? new ByteBufferReader((ByteBuffer) data, 0) : new DecoderFactory(kind, data);
    }

    @Override
    public Class getDataClass() {
        return kind == 0 ? ByteBuffer.class : ParcelFileDescriptor.class;
    }

    @Override
    public Object rewindAndGet() throws IOException {
        // A new library rewinder is made on each call, so nothing is kept between rewinds.
        return new ParcelFileDescriptorRewinder((ParcelFileDescriptor) data).rewindAndGet();
    }

    @Override
    public void cleanup() {
    }
}
