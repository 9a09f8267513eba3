/*
 * Multi-role holder whose kind, fixed at construction, decides how the three untyped fields
 * payload, extra and source are read. Kind 0 is a weak-reference table of active image resources,
 * kinds 5, 6 and 7 read image headers and bitmaps from a byte buffer, a mark-enforced stream or a
 * rewindable file descriptor, kind 8 owns a socket and its streams, and kind 9 builds a QR segment
 * list and picks a version for it. Seek-bar styling, transcoder dispatch and reflective method
 * calls use the same fields without checking kind. Each constructor stores its arguments into the
 * fields, and methods cast them back to the types their role expects, so a method only works on an
 * instance built for a matching role. The image readers reset or rewind their source before each
 * parse so that earlier reads do not shift the data.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.ParcelFileDescriptor;
import android.widget.ProgressBar;

import com.bumptech.glide.load.ImageHeaderParser;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public final class ImageDataHolder implements ResourceTranscoder {
    // Selects which role this instance plays; the meaning of the other fields depends on it
    public final int kind;
    /**
     * By kind: 0 the Key to ResourceWeakRef map, 4 the load job, 5 the ByteBuffer, 6 the wrapper
     * around the mark-enforced stream, 7 the array pool, 8 the Socket, 9 the EncodedSegment list;
     * applySeekBarStyle and getDrawableId read it as the resource package name, and findMethod
     * reads it as the expected return type.
     */
    public Object payload;
    /**
     * By kind: 0 the ReferenceQueue given to every weak ref, 4 the resource callback, 5 and 7 the
     * header parser list, 6 the array pool, 8 the InputStream, 9 the chosen QR Version; seek-bar
     * code reads it as Resources, transcode as the bitmap transcoder, and the reflection methods
     * as the method name.
     */
    public Object extra;
    /**
     * By kind: 4 the Engine, 5 the array pool, 6 the parser list, 7 the descriptor rewinder, 8 the
     * OutputStream, 9 the CodeConfig; release reads it as the Engine and listener, transcode as
     * the animated-drawable transcoder, and findMethod as the parameter types.
     */
    public Object source;

    /**
     * Sets up the active-resource table: an empty map, the queue its weak refs report to, and a
     * TaskRunnable started with this holder on a dedicated single thread; source stays null here
     * and must be set before release is called.
     */
    public ImageDataHolder() {
        this.kind = 0;
        Executor single = Executors.newSingleThreadExecutor(new ThreadFactoryImpl(0));
        this.payload = new HashMap<>();
        this.extra = new ReferenceQueue<>();
        single.execute(new TaskRunnable(1, this));
    }

    private final void cleanup() {
    }

    private final void onStart() {
    }

    public ImageDataHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Changes the bar's existing LayerDrawable in place and returns that same object; any other
     * drawable type is returned unchanged, with a warning only when PlayerLog file logging is on
     * and a logger exists.
     */
    public Drawable applySeekBarStyle(ProgressBar seekBar) {
        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable cache = ((Resources) extra).getDrawable(getDrawableId("cyberplayer_seekbar_cache"));
            // Gravity 3 is Gravity.LEFT and orientation 1 is ClipDrawable.HORIZONTAL, so both
            // progress layers fill from the left in proportion to their level.
            ClipDrawable clipCache = new ClipDrawable(cache, 3, 1);
            Drawable normal = ((Resources) extra).getDrawable(getDrawableId("cyberplayer_seekbar_normal"));
            ClipDrawable clipNormal = new ClipDrawable(normal, 3, 1);
            layerDrawable.setDrawableByLayerId(android.R.id.background, ((Resources) extra).getDrawable(getDrawableId("cyberplayer_seekbar_background")));
            layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, clipCache);
            layerDrawable.setDrawableByLayerId(android.R.id.progress, clipNormal);
        } else {
            if (PlayerLog.enabled && PlayerLog.logToFile && PlayerLog.logger != null) {
                PlayerLog.logger.log(Level.WARNING, "ResourceUtil: getProgressDrawable is not LayerDrawable");
            }
        }
        return drawable;
    }

    /**
     * For each segment in payload, sums 4 mode-indicator bits, the character-count width for
     * qrVersion and data bits by mode ordinal: ordinal 4 uses 8 per byte of byteLength(), ordinal
     * 5 a flat 8 and ordinal 6 13 per character, while other unlisted ordinals add only the
     * header.
     */
    public int computeBitCount(Version qrVersion) {
        int totalBits = 0;
        for (EncodedSegment segment : (ArrayList<EncodedSegment>) payload) {
            Mode mode = segment.mode;
            int bits = mode.getCharacterCountBits(qrVersion) + 4;
            int dataBits = 0;
            int length = segment.length;
            switch (mode.ordinal()) {
                case 1:
                    // Ten bits per full group of three characters, plus 4 or 7 for a remainder of
                    // one or two; for length 8 that is 10 * 2 + 7 = 27 data bits.
                    dataBits = 10 * (length / 3);
                    switch (length % 3) {
                        case 1:
                            dataBits += 4;
                            break;
                        case 2:
                            dataBits += 7;
                            break;
                    }
                    bits += dataBits;
                    break;
                case 2:
                    // Eleven bits per pair plus 6 for an odd last character; for length 5 that is
                    // 11 * 2 + 6 = 28 data bits.
                    dataBits = 11 * (length / 2) + ((length % 2 == 1) ? 6 : 0);
                    bits += dataBits;
                    break;
                case 4:
                    bits += 8 * segment.byteLength();
                    break;
                case 5:
                    bits += 8;
                    break;
                case 6:
                    bits += 13 * length;
                    break;
            }
            totalBits += bits;
        }
        return totalBits;
    }

    /**
     * getIdentifier returns 0 when no drawable has this name, and the getDrawable calls in
     * applySeekBarStyle then throw Resources.NotFoundException.
     */
    public int getDrawableId(String name) {
        return ((Resources) extra).getIdentifier(name, "drawable", (String) payload);
    }

    /**
     * Drops the key's entry under this lock, and stops there for a non-cacheable ref or one whose
     * resource is already null. Otherwise it rewraps the resource as a new EngineResource with the
     * same key and passes it to the engine after the synchronized block, so the engine call runs
     * outside this holder's lock.
     */
    public void release(ResourceWeakRef resourceRef) {
        Image image;
        synchronized (this) {
            ((HashMap<?, ?>) payload).remove(resourceRef.key);
            image = resourceRef.resource;
            if (!resourceRef.cacheable || image == null) {
                return;
            }
        }
        EngineResource resource = new EngineResource(image, true, false, resourceRef.key, (ResourceListener) source);
        ((Engine) source).onResourceReleased(resourceRef.key, resource);
    }

    /**
     * Stores a weak ref tied to the shared queue under the key; if the key already had an entry,
     * that old ref has its resource set to null and is cleared.
     */
    public synchronized void put2(Key charsets, EngineResource resource) {
        ResourceWeakRef previous = (ResourceWeakRef) ((HashMap) payload)
                .put(charsets, new ResourceWeakRef(charsets, resource, (ReferenceQueue) extra));
        if (previous != null) {
            previous.resource = null;
            previous.clear();
        }
    }

    /**
     * Kind 4 only stores the engine, callback and job in source, extra and payload.
     */
    public ImageDataHolder(Engine engine, ResourceCallback token, LoadJob holder) {
        this.kind = 4;
        this.source = engine;
        this.extra = token;
        this.payload = holder;
    }

    /**
     * Kinds 5 and 8 have no dedicated constructor, so their fields come through here in order:
     * kind 5 expects (ByteBuffer, parser list, pool) and kind 8 expects (Socket, InputStream,
     * OutputStream).
     */
    public ImageDataHolder(Object a1, Object a2, Object a3, int kind) {
        this.kind = kind;
        this.payload = a1;
        this.extra = a2;
        this.source = a3;
    }

    /**
     * The pool and parser list pass through ImageUtils.checkNotNull before being stored, and the
     * descriptor is wrapped in Glide's rewinder so each read can start from the beginning of the
     * file.
     */
    public ImageDataHolder(ParcelFileDescriptor fd, ArrayList decoders, LruArrayPool options) {
        this.kind = 7;
        ImageUtils.checkNotNull(options, "Argument must not be null");
        this.payload = options;
        ImageUtils.checkNotNull(decoders, "Argument must not be null");
        this.extra = decoders;
        this.source = new com.bumptech.glide.load.data.ParcelFileDescriptorRewinder(fd);
    }

    /**
     * Turns the candidate chain, which links from the last segment back through parent, into a
     * forward-ordered EncodedSegment list, then picks a version within the requested version's
     * size class for the total bit count.
     */
    public ImageDataHolder(CodeConfig config, Version qrVersion, SegmentCandidate segments) {
        this.kind = 9;
        this.source = config;
        this.payload = new ArrayList();
        int currentBits = 0;
        SegmentCandidate segment = segments;
        boolean hasMixedModes = false;
        while (segment != null) {
            // The lengths of segments folded into their parent build up here and go into the
            // parent's entry; the count resets after each entry is written.
            currentBits += segment.length;
            boolean isByteSegment = false;
            Mode mode = Mode.BYTE;
            Mode currentMode = segment.type;
            int currentLength = segment.charsetIndex;
            // An ECI entry is needed when a first BYTE segment has a charsetIndex other than 0, or
            // when a segment's charsetIndex differs from its parent's.
            boolean containsECI = currentMode == mode && segment.parent == null && currentLength != 0;
            containsECI = containsECI || (segment.parent != null && currentLength != segment.parent.charsetIndex);
            if (containsECI) {
                hasMixedModes = true;
            }
            // A segment whose parent has the same mode, with no ECI switch, is folded into that
            // parent: no entry is written and its length stays in currentBits.
            if (!(segment.parent == null || segment.parent.type != currentMode || containsECI)) {
                isByteSegment = true;
            }
            // Entries are inserted at index 0 because the chain is walked backwards, which leaves
            // the list in forward order; the ECI entry is inserted after its segment so that it
            // lands in front of it.
            if (!isByteSegment) {
                ((ArrayList<EncodedSegment>) payload).add(0, new EncodedSegment(this, currentMode, segment.offset, currentLength, currentBits));
                currentBits = 0;
            }
            if (containsECI) {
                ((ArrayList<EncodedSegment>) payload).add(0, new EncodedSegment(this, Mode.ECI, segment.offset, segment.charsetIndex, 0));
            }
            segment = segment.parent;
        }
        // With fnc1, an ECI entry with index 0 is prepended when a charset switch occurred and the
        // list does not already start with ECI, then FNC1_FIRST_POSITION goes right after a
        // leading ECI or at the front; get(0) here expects at least one entry.
        if (config.fnc1) {
            EncodedSegment firstSegment = ((ArrayList<EncodedSegment>) payload).get(0);
            if (firstSegment != null
                    && firstSegment.mode != Mode.ECI
                    && hasMixedModes) {
                ((ArrayList<EncodedSegment>) payload).add(0, new EncodedSegment(this, Mode.ECI, 0, 0, 0));
            }
            int insertOffset = ((ArrayList<EncodedSegment>) payload).get(0).mode == Mode.ECI ? 1 : 0;
            ((ArrayList<EncodedSegment>) payload).add(insertOffset, new EncodedSegment(this, Mode.FNC1_FIRST_POSITION, 0, 0, 0));
        }
        // The version range to search is picked from the size class of the requested version
        int tier = IndexUtil.toIndex((qrVersion.getVersionNumber() <= 9) ? 1 : (qrVersion.getVersionNumber() <= 26) ? 2 : 3);
        int minVersion = 1;
        int maxVersion = 26;
        // Case 0 searches versions 1 to 9, case 1 versions 10 to 26, and any other tier 27 to 40.
        switch (tier) {
            case 0:
                maxVersion = 9;
                break;
            case 1:
                minVersion = 10;
                break;
            default:
                minVersion = 27;
                maxVersion = 40;
                break;
        }
        int totalBits = computeBitCount(qrVersion);
        int version = qrVersion.getVersionNumber();
        // Grows from the requested version until the bits fit or maxVersion is reached, then steps
        // down while the next smaller version, not below minVersion, still fits. Example:
        // requested 5 in 1 to 9 and first fitting at 7, the loop rises to 7 and stays there
        // because 6 fails; if 3 already fitted, 5 steps down to 3. If no version fits, the result
        // is maxVersion.
        while (version < maxVersion && !QrCapacity.fits(totalBits, Version.getVersionForNumber(version), config.ecLevel)) {
            version++;
        }
        while (version > minVersion && QrCapacity.fits(totalBits, Version.getVersionForNumber(version - 1), config.ecLevel)) {
            version--;
        }
        this.extra = Version.getVersionForNumber(version);
    }

    /**
     * The marked stream is wrapped once with the pool, and later reads reset this same stream
     * rather than opening a new one.
     */
    public ImageDataHolder(MarkEnforcingInputStream markStream, ArrayList decoders, LruArrayPool options) {
        this.kind = 6;
        ImageUtils.checkNotNull(options, "Argument must not be null");
        this.extra = options;
        ImageUtils.checkNotNull(decoders, "Argument must not be null");
        this.source = decoders;
        this.payload = new ActionClickListener(markStream, options);
    }

    /**
     * Kind 8 closes its socket and streams when the object is finalized; other kinds defer to
     * Object.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 8:
                closeQuietly();
                break;
            default:
                super.finalize();
                break;
        }
    }

    /**
     * Buffer and stream kinds are reset before parsing so earlier reads do not shift the header.
     * In the file kind, each parser gets a fresh stream, and rewindAndGet() is called again in finally even
     * if the parser throws. The first type other than UNKNOWN wins. An empty parser list gives
     * UNKNOWN.
     */
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        switch (this.kind) {
            case 5: {
                // In kind 5, payload is the buffer and extra is the parser list.
                ByteBuffer buffer = ByteBufferUtil.resetBuffer((ByteBuffer) payload);
                return ImageUtils.getImageType((List) extra, buffer);
            }
            case 6: {
                RecyclableStream stream = (RecyclableStream) ((ActionClickListener) payload).stream;
                stream.reset();
                return ImageUtils.getImageType((List) source, stream, (LruArrayPool) extra);
            }
            default: {
                com.bumptech.glide.load.data.ParcelFileDescriptorRewinder rewinder = (com.bumptech.glide.load.data.ParcelFileDescriptorRewinder) source;
                LruArrayPool options = (LruArrayPool) payload;
                List parsers = (List) extra;
                int size = parsers.size();
                for (int i = 0; i < size; i++) {
                    HeaderParser parser = (HeaderParser) parsers.get(i);
                    RecyclableStream stream = null;
                    ImageHeaderParser.ImageType type;
                    try {
                        stream = new RecyclableStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), options);
                        type = parser.getStreamType(stream);
                    } finally {
                        if (stream != null) {
                            stream.release();
                        }
                        rewinder.rewindAndGet();
                    }
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type;
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN;
            }
        }
    }

    /**
     * Returns the first orientation other than -1 from the parsers, or -1 when none reports one,
     * the list is empty, or the reset kind-5 buffer is null; unlike getImageType, kind 5 reads the
     * pool from source.
     */
    public int getOrientation() throws IOException {
        switch (this.kind) {
            case 5: {
                ByteBuffer buffer = ByteBufferUtil.resetBuffer((ByteBuffer) payload);
                LruArrayPool options = (LruArrayPool) source;
                if (buffer != null) {
                    List parsers = (List) extra;
                    int size = parsers.size();
                    for (int i = 0; i < size; i++) {
                        HeaderParser parser = (HeaderParser) parsers.get(i);
                        int orientation;
                        try {
                            orientation = parser.getBufferOrientation(buffer, options);
                        } finally {
                            // Resetting after every parser, even one that throws, lets the next
                            // parser read the buffer from its start.
                            ByteBufferUtil.resetBuffer(buffer);
                        }
                        if (orientation != -1) {
                            return orientation;
                        }
                    }
                }
                return -1;
            }
            case 6: {
                RecyclableStream stream = (RecyclableStream) ((ActionClickListener) payload).stream;
                stream.reset();
                // Kind 6 rewinds the shared stream, then hands the parser loop to ImageUtils.
                return ImageUtils.readOrientation((ArrayList) source, stream, (LruArrayPool) extra);
            }
            default: {
                com.bumptech.glide.load.data.ParcelFileDescriptorRewinder rewinder = (com.bumptech.glide.load.data.ParcelFileDescriptorRewinder) source;
                LruArrayPool options = (LruArrayPool) payload;
                List parsers = (List) extra;
                int size = parsers.size();
                for (int i = 0; i < size; i++) {
                    HeaderParser parser = (HeaderParser) parsers.get(i);
                    RecyclableStream stream = null;
                    int orientation;
                    try {
                        // Each parser gets a new stream over the rewound descriptor, and the
                        // descriptor is rewound again in finally, as in getImageType.
                        stream = new RecyclableStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), options);
                        orientation = parser.getStreamOrientation(stream, options);
                    } finally {
                        if (stream != null) {
                            stream.release();
                        }
                        rewinder.rewindAndGet();
                    }
                    if (orientation != -1) {
                        return orientation;
                    }
                }
                return -1;
            }
        }
    }

    /**
     * The generic throw is treated by the compiler as unchecked, so a checked Throwable can escape
     * without a throws clause; the RuntimeException return type only lets callers write throw
     * rethrow(e), because the method always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable original) throws T {
        throw (T) original;
    }

    /**
     * Each kind restarts its source before decoding: the buffer is reset and read through
     * ByteBufferStream, the mark stream is reset, and the descriptor is rewound.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options decodeOpts) throws IOException {
        switch (this.kind) {
            case 5: {
                ByteBuffer buf = ByteBufferUtil.resetBuffer((ByteBuffer) payload);
                return BitmapFactory.decodeStream(new ByteBufferStream(buf), null, decodeOpts);
            }
            case 6: {
                RecyclableStream stream = (RecyclableStream) ((ActionClickListener) payload).stream;
                stream.reset();
                return BitmapFactory.decodeStream(stream, null, decodeOpts);
            }
            default: {
                com.bumptech.glide.load.data.ParcelFileDescriptorRewinder wrapped = (com.bumptech.glide.load.data.ParcelFileDescriptorRewinder) source;
                return BitmapFactory.decodeFileDescriptor(wrapped.rewindAndGet().getFileDescriptor(), null, decodeOpts);
            }
        }
    }

    /**
     * Chooses the transcoder by drawable type: a BitmapDrawable's bitmap is rewrapped with the
     * pool in payload and sent to the transcoder in extra, an AnimatedDrawable resource goes
     * unchanged to the one in source, and anything else yields null; rawData is reused to hold the
     * chosen transcoder.
     */
    @Override
    public Image transcode(Image inputImage, Options options) {
        Object rawData = inputImage.get();
        if (rawData instanceof BitmapDrawable) {
            inputImage = BitmapResource.obtain(((BitmapDrawable) rawData).getBitmap(), (BitmapPool) payload);
            rawData = extra;
        } else {
            if (!(rawData instanceof AnimatedDrawable)) {
                return null;
            }
            rawData = source;
        }
        return ((ResourceTranscoder) rawData).transcode(inputImage, options);
    }

    /**
     * Kind 9 joins the segments with commas and no spaces, and prev only marks whether a segment
     * was already written; segments A and B give A,B.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 9: {
                StringBuilder sb = new StringBuilder();
                Object prev = null;
                for (EncodedSegment segment : (ArrayList<EncodedSegment>) payload) {
                    if (prev != null) {
                        sb.append(",");
                    }
                    sb.append(segment.toString());
                    prev = segment;
                }
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Closes the input, then the output, then the socket, skipping a null stream; any exception,
     * including one from a null socket, ends the method silently and skips the closes after it.
     */
    public void closeQuietly() {
        try {
            if (extra != null) {
                ((InputStream) extra).close();
            }
            if (source != null) {
                ((OutputStream) source).close();
            }
            ((Socket) payload).close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls the matching method when the target's class has one and does nothing otherwise. An
     * inaccessible method is ignored, and an exception thrown by the call is rethrown unchanged if
     * it is a RuntimeException; any other, Errors included, becomes the cause of an
     * AssertionError.
     */
    public void invokeQuietly(Object[] args, Object target) {
        try {
            Method method = findMethod(target.getClass());
            if (method == null) {
                return;
            }
            try {
                method.invoke(target, args);
            } catch (IllegalAccessException ignored) {
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            AssertionError ae = new AssertionError("Unexpected exception");
            ae.initCause(cause);
            throw ae;
        }
    }

    /**
     * Both a missing method and an inaccessible one end in AssertionError, and an
     * InvocationTargetException is rethrown unchecked as it is, without unwrapping its cause.
     */
    public Object invokeOrThrow(Object[] args, Object target) {
        Method method = findMethod(target.getClass());
        if (method == null) {
            throw new AssertionError("Method " + ((String) extra) + " not supported for object " + target);
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            AssertionError ae = new AssertionError("Unexpectedly could not call: " + method);
            ae.initCause(e);
            throw ae;
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        }
    }

    /**
     * Looks up the public method named by extra with the parameter types in source, where null
     * types mean no parameters. A null name, a failed lookup or a return type not assignable to
     * payload gives null, and a null payload accepts any return type. With payload Object.class, a
     * method returning String matches but one returning int does not.
     */
    public Method findMethod(Class<?> clazz) {
        String name = (String) extra;
        if (name != null) {
            Class<?>[] paramTypes = (Class<?>[]) source;
            Method method;
            try {
                method = clazz.getMethod(name, paramTypes);
                if ((method.getModifiers() & Modifier.PUBLIC) == 0) {
                    method = null;
                }
            } catch (NoSuchMethodException ignored) {
                method = null;
            }
            if (method == null) {
                return null;
            }
            Class<?> expectedReturn = (Class<?>) payload;
            if (expectedReturn == null || expectedReturn.isAssignableFrom(method.getReturnType())) {
                return method;
            }
            return null;
        }
        return null;
    }

    /**
     * Only kind 6 acts: under the stream's lock it sets markLimit to the current buffer length,
     * and other kinds do nothing.
     */
    public void rewind() {
        switch (this.kind) {
            case 5:
                break;
            case 6: {
                RecyclableStream stream = (RecyclableStream) ((ActionClickListener) payload).stream;
                synchronized (stream) {
                    stream.markLimit = stream.buffer.length;
                }
                break;
            }
            default:
                break;
        }
    }
}
