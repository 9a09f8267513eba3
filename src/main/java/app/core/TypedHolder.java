/*
 * One class serves several roles chosen by kind, and each method assumes the caller built a
 * matching kind. build gives a data-url loader for kind 3 and a URL loader for every other kind.
 * open and close handle base64 data: urls. encode copies a stream into a file through a buffer
 * borrowed from the LruArrayPool held in value.
 */
package app.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The kind picks the role: 0 a set of enabled experiments (map); 3 the loader factory and opener
 * of data: urls; 8 the loader factory of http(s) ModelUrls; 16 the encoder writing a stream to a
 * file with a pooled buffer; 18 a named marker.
 */
public final class TypedHolder implements LoaderFactory, DataOpener, FileEncoder {
    public final int kind;
    public final Object value;
    public final HashMap map = new HashMap();

    public TypedHolder(int kind) {
        this(kind, null);
    }

    public TypedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        switch (kind) {
            case 3:
                return new MultiTypeLoaderFactory(1, this);
            default:
                return new TimeoutUrlLoader(null);
        }
    }

    /** Decodes the base64 payload of "data:image/...;base64,...". */
    @Override
    public Object open(Object source) throws IOException {
        String url = source.toString();
        int comma = url.indexOf(',');
        // Only the text before the first comma is checked. A url with no comma, or whose header
        // does not end in ";base64", throws IllegalArgumentException rather than IOException.
        if (comma == -1 || !url.substring(0, comma).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        // Base64.decode throws IllegalArgumentException on a malformed payload, and the decoded
        // bytes are held fully in memory.
        return new ByteArrayInputStream(Base64.decode(url.substring(comma + 1), Base64.DEFAULT));
    }

    @Override
    public void close(Object data) throws IOException {
        ((InputStream) data).close();
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        // value must be an LruArrayPool here, or the cast fails.
        LruArrayPool pool = (LruArrayPool) value;
        byte[] buffer = (byte[]) pool.get(65536, byte[].class);
        try (FileOutputStream out = new FileOutputStream(file)) {
            int read;
            // Each read fills up to buffer.length, whatever size the pool handed back; data is
            // read to its end but not closed here.
            while ((read = ((InputStream) data).read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // A failed read or write gives false instead of throwing.
            return false;
        } finally {
            // The buffer goes back to the pool on success and failure alike.
            pool.put(buffer);
        }
    }

    @Override
    public int getEncodeStrategy(Options options) {
        return 1;
    }

    @Override
    public String toString() {
        // Kind 18 prints its value as its name, and "null" when none was given.
        return kind == 18 ? String.valueOf(value) : super.toString();
    }
}
