package app.core;

/**
 * Loader factory for files, opened by its opener.
 */
public abstract class BaseFileLoaderFactory implements LoaderFactory {
    public final DataOpener opener;

    public BaseFileLoaderFactory(DataOpener opener) {
        this.opener = opener;
    }

    @Override
    public ModelLoader build(ModelLoaderFactory multiFactory) {
        return new MultiTypeLoaderFactory(2, opener);
    }
}
