/*
 * Keeps an ordered list of (model class, data class, factory) entries and builds new loaders from
 * the matching ones on every call. getLoaders collects one loader per entry whose model class
 * accepts the given class; build keeps only the entries whose data class also fits and wraps them
 * in a MultiLoader that tries them in registration order. All three public methods lock on the
 * instance.
 */
package app.core;

import java.util.ArrayList;

/**
 * Holds the registered model-loader factories and builds loaders from them: all loaders for a
 * model class, or one loader that tries every loader for a model and data class in turn.
 */
public final class ModelLoaderFactory {
    public final FactoryPool throwableListPool;
    public final ArrayList<Entry> entries = new ArrayList<>();

    public ModelLoaderFactory(FactoryPool throwableListPool) {
        this.throwableListPool = throwableListPool;
    }

    public static final class Entry {
        public final Class modelClass;
        public final Class dataClass;
        public final LoaderFactory factory;

        public Entry(Class modelClass, Class dataClass, LoaderFactory factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }
    }

    public synchronized void append(Class modelClass, Class dataClass, LoaderFactory factory) {
        entries.add(new Entry(modelClass, dataClass, factory));
    }

    /** Every loader whose model class takes the given class. */
    public synchronized ArrayList getLoaders(Class modelClass) {
        ArrayList loaders = new ArrayList();
        // Walks a copy of the list, since each factory is handed this object and may call back
        // into it.
        for (Entry entry : new ArrayList<>(entries)) {
            if (entry.modelClass.isAssignableFrom(modelClass)) {
                loaders.add(entry.factory.build(this));
            }
        }
        return loaders;
    }

    /** One loader over every loader registered for this model and data class. */
    public synchronized ModelLoader build(Class modelClass, Class dataClass) {
        ArrayList loaders = new ArrayList();
        for (Entry entry : new ArrayList<>(entries)) {
            // The entry's data class must be the requested class or a subtype of it, so asking for
            // Object matches every entry for the model.
            if (entry.modelClass.isAssignableFrom(modelClass) && dataClass.isAssignableFrom(entry.dataClass)) {
                loaders.add(entry.factory.build(this));
            }
        }
        return new MultiLoader(loaders);
    }

    public static final class MultiLoader implements ModelLoader {
        public final ArrayList loaders;

        public MultiLoader(ArrayList loaders) {
            this.loaders = loaders;
        }

        @Override
        public LoadData buildLoadData(Object model, int width, int height, Options options) {
            // The first loader that handles the model and returns non-null data wins; a null
            // result moves on to the next loader.
            for (Object loader : loaders) {
                ModelLoader modelLoader = (ModelLoader) loader;
                if (modelLoader.handles(model)) {
                    LoadData result = modelLoader.buildLoadData(model, width, height, options);
                    if (result != null) {
                        return result;
                    }
                }
            }
            // Null when no loader produced data, including when the list is empty.
            return null;
        }

        @Override
        public boolean handles(Object model) {
            for (Object loader : loaders) {
                if (((ModelLoader) loader).handles(model)) {
                    return true;
                }
            }
            return false;
        }
    }
}
