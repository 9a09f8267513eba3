package app.core;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The kind picks the role: 8 the engine's key factory and 23 the no-op transition factory (both
 * marker objects); 9 a resetter that resets nothing; 10, 11 and 30 open a file as parcel fd,
 * stream or mapped buffer; 24 and 26 turn bytes into a buffer or a stream; 27 makes SHA-256
 * digest holders; 28 and 29 build String loaders for asset and parcel file descriptors; 14
 * transcodes an animation to its bytes.
 */
public final class PoolAllocator implements Resetter, ObjectFactory, DataOpener, LoaderFactory, ResourceTranscoder {
    public final int kind;

    public PoolAllocator(int kind) {
        this.kind = kind;
    }

    /**
     * Runs a shell command on a background thread and hands its whole output to the callback
     * when that is a StringCallback.
     */
    public static void runCommand(final String command, final Object callback) {
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            try {
                Process process = Runtime.getRuntime().exec(command);
                try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                    }
                }
            } catch (IOException e) {
                output.append(e.getMessage());
            }
            if (callback instanceof StringCallback) {
                ((StringCallback) callback).onResult(output.toString());
            }
        }, "command").start();
    }

    @Override
    public void reset(Object value) {
    }

    @Override
    public Object create() {
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object open(Object source) throws IOException {
        File file = (File) source;
        switch (kind) {
            case 10:
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            case 11:
                return new FileInputStream(file);
            default: {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                FileChannel channel = raf.getChannel();
                try {
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()).load();
                } finally {
                    channel.close();
                    raf.close();
                }
            }
        }
    }

    @Override
    public void close(Object data) throws IOException {
        if (data instanceof ParcelFileDescriptor) {
            ((ParcelFileDescriptor) data).close();
        } else if (data instanceof InputStream) {
            ((InputStream) data).close();
        }
    }

    @Override
    public Class getDataClass() {
        switch (kind) {
            case 10:
                return ParcelFileDescriptor.class;
            case 11:
            case 26:
                return InputStream.class;
            default:
                return ByteBuffer.class;
        }
    }

    public Object convert(byte[] bytes) {
        return kind == 26 ? new ByteArrayInputStream(bytes) : ByteBuffer.wrap(bytes);
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        return new IntHolder(0, multiFactory.build(Uri.class, kind == 28 ? AssetFileDescriptor.class : ParcelFileDescriptor.class));
    }

    @Override
    public Image transcode(Image resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        ByteBuffer buffer = ((AnimatedDrawable) drawable).getBuffer();
        byte[] bytes = new byte[buffer.limit()];
        ((ByteBuffer) buffer.asReadOnlyBuffer().position(0)).get(bytes);
        return new ByteArrayTranscoder.BytesResource(bytes);
    }
}
