package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The kind picks the role: IDENTITY (0) loads a model as its own data; 24 and 26 load bytes as a
 * buffer or a stream; 28 loads a file as a mapped buffer; 27 writes a buffer to a file.
 */
public final class CodedFactory implements LoaderFactory, ModelLoader, FileEncoder {
    public static final CodedFactory IDENTITY = new CodedFactory(0);
    public final int kind;

    public CodedFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        switch (kind) {
            case 0:
                return this;
            case 28:
                return new MultiTypeLoaderFactory(2, new PoolAllocator(30));
            default:
                return new MultiTypeLoaderFactory(0, new PoolAllocator(kind));
        }
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return new LoadData(new ByteArrayData(model), new DataUriLoader(6, model, null));
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        ByteBuffer buffer = ((ByteBuffer) data).duplicate();
        buffer.position(0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.getChannel().write(buffer);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getEncodeStrategy(Options options) {
        return 1;
    }
}
