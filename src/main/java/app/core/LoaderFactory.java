package app.core;

/**
 * Builds a model loader; the multi factory gives the loaders it delegates to.
 */
public interface LoaderFactory {
    ResourceDecoder build(ModelLoaderFactory multiFactory);
}
