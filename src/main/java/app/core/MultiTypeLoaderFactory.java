/*
 * One ModelLoader whose type picks both the kind of model and the delegate it needs. Type 0 takes
 * byte arrays with a PoolAllocator, 1 takes objects whose text starts with data:image with a
 * DataOpener, and any other type takes Files with a DataOpener. The delegate given to the
 * constructor must match the type, or the casts in buildLoadData fail.
 */
package app.core;

import java.io.File;

public final class MultiTypeLoaderFactory implements ModelLoader {
    public final Object delegate;
    public final int type;

    public MultiTypeLoaderFactory(int i, Object obj) {
        this.type = i;
        this.delegate = obj;
    }

    @Override // app.core.ModelLoader
    public final LoadData buildLoadData(Object obj, int i, int i2, Options options) {
        switch (this.type) {
            case 0:
                return new LoadData(new ByteArrayData((byte[]) obj), new ByteArrayLoader(1, (byte[]) obj, (PoolAllocator) this.delegate));
            case 1:
                return new LoadData(new ByteArrayData(obj), new DataUriLoader(0, obj.toString(), (DataOpener) this.delegate));
            default:
                File file = (File) obj;
                return new LoadData(new ByteArrayData(file), new DataUriLoader(1, file, (DataOpener) this.delegate));
        }
    }

    @Override // app.core.ModelLoader
    public final boolean handles(Object obj) {
        switch (this.type) {
            case 0:
                byte[] bytes = (byte[]) obj;
                return true;
            case 1:
                return obj.toString().startsWith("data:image");
            default:
                File file = (File) obj;
                return true;
        }
    }
}
