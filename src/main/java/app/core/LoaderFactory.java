package app.core;

/**
 * Builds a model loader; the multi factory gives the loaders it delegates to.
 */
public interface LoaderFactory {
    ModelLoader build(ModelLoaderFactory multiFactory);
}
