/*
 * Puts three decoding sources behind one ResourceDecoder contract. canDecode and decode both
 * switch on kind and cast first, second and the input to match, so the constructor arguments must
 * suit the chosen kind. Kind 0 delegates and then wraps the result. Kind 1 loads a drawable and
 * draws it into a pooled bitmap. The stream kind wraps the input in pooled streams, decodes
 * through a Downsampler, and hands the wrappers back in a finally block.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * One class for three decoders chosen by kind. 0 wraps a ResourceDecoder and pairs its result with
 * Resources; 1 handles android.resource Uris; any other kind decodes an InputStream. first and
 * second change type with kind.
 */
public final class BitmapDecoder implements ResourceDecoder {

    public final int kind;
    public final Object first;
    public final Object second;

    public BitmapDecoder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean canDecode(Object obj, Options options) throws IOException {
        switch (kind) {
            case 0:
                // Kind 0 accepts exactly what the wrapped decoder accepts.
                return ((ResourceDecoder) first).canDecode(obj, options);
            case 1:
                // Only the scheme is checked; obj must be a Uri or the cast throws.
                return "android.resource".equals(((Uri) obj).getScheme());
            default:
                // The stream kind claims every input.
                return true;
        }
    }

    @Override
    public final Image decode(Object obj, int i, int i2, Options options) throws IOException {
        switch (kind) {
            case 0: {
                Image decoded = ((ResourceDecoder) first).decode(obj, i, i2, options);
                // A null from the wrapped decoder is passed on as null instead of being wrapped.
                if (decoded == null) {
                    return null;
                }
                return new BitmapResource((Resources) second, decoded);
            }
            case 1: {
                Image loaded = ((AssetUriLoader) first).loadResource((Uri) obj, options);
                if (loaded == null) {
                    return null;
                }
                Drawable drawable = (Drawable) ((DrawableResource) loaded).get();
                // i and i2 are passed on as the target size when the drawable is drawn into a
                // bitmap from the BitmapPool held in second.
                return BitmapUtils.drawableToBitmap((BitmapPool) second, drawable, i, i2);
            }
            default: {
                InputStream inputStream = (InputStream) obj;
                RecyclableStream recyclableStream;
                boolean ownsStream;
                // An input that is already a RecyclableStream is reused and left for its owner to
                // release; otherwise a new one backed by the LruArrayPool in second is made and
                // released here.
                if (inputStream instanceof RecyclableStream) {
                    recyclableStream = (RecyclableStream) inputStream;
                    ownsStream = false;
                } else {
                    recyclableStream = new RecyclableStream(inputStream, (LruArrayPool) second);
                    ownsStream = true;
                }
                ArrayDeque arrayDeque = ExceptionCatchingInputStream.pool;
                ExceptionCatchingInputStream catchingStream;
                // The pool deque is shared through a static field, so polling happens under its
                // lock; an empty pool yields null and a new instance is made.
                synchronized (arrayDeque) {
                    catchingStream = (ExceptionCatchingInputStream) arrayDeque.poll();
                }
                if (catchingStream == null) {
                    catchingStream = new ExceptionCatchingInputStream();
                }
                catchingStream.stream = recyclableStream;
                // The wrapping order, from outside in, is MarkEnforcingInputStream,
                // ExceptionCatchingInputStream, RecyclableStream, then the caller's stream.
                MarkEnforcingInputStream markStream = new MarkEnforcingInputStream(catchingStream);
                AppActionHelper appActionHelper = new AppActionHelper(15, recyclableStream, catchingStream);
                try {
                    Downsampler streamDecoder = (Downsampler) first;
                    return streamDecoder.decodeStream(new ImageDataHolder(markStream, (ArrayList) streamDecoder.decoders, streamDecoder.options), i, i2, options, appActionHelper);
                } finally {
                    catchingStream.release();
                    if (ownsStream) {
                        recyclableStream.release();
                    }
                }
            }
        }
    }

    /**
     * This is a shortcut for kind 0; the decoder goes into first and the resources into second.
     */
    public BitmapDecoder(Resources resources, ResourceDecoder decoder) {
        this.kind = 0;
        this.second = resources;
        this.first = decoder;
    }
}
