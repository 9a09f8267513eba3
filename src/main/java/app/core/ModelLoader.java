package app.core;

/**
 * A model loader: says whether it handles a model and gives the key and fetcher for its data.
 */
public interface ModelLoader {
    LoadData buildLoadData(Object model, int width, int height, Options options);

    boolean handles(Object model);
}
