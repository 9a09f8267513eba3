/*
 * Collects what the image engine can load through chained registration calls, each of which
 * returns this registry. getLoadData asks the model loaders registered for a model's class for
 * load data. decode picks a rewinder for the data, then tries the decoders bucket by bucket until
 * one yields a resource. transcode returns that resource as it is or converts it with the first
 * matching transcoder. Only the header parser list is guarded by a lock, taken on entries.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the image engine can load and how: header parsers, model loaders, decoders by bucket,
 * encoders, transcoders and data rewinders.
 */
public final class Registry {
    public final EntryList entries = new EntryList();
    public final ModelLoaderFactory modelLoaders = new ModelLoaderFactory(null);
    public final AppActionHelper decoders = new AppActionHelper(12);
    public final HashMap<Class, Object> encoders = new HashMap<>();
    public final HashMap<Class, Object> resourceEncoders = new HashMap<>();
    public final ArrayList<Object[]> transcoders = new ArrayList<>();
    public final ArrayList<RewinderFactory> rewinders = new ArrayList<>();

    public Registry registerParser(HeaderParser parser) {
        synchronized (entries) {
            entries.list.add(parser);
        }
        return this;
    }

    public ArrayList getImageHeaderParsers() {
        synchronized (entries) {
            return entries.list;
        }
    }

    public Registry append(String bucket, Class dataClass, Class resourceClass, ResourceDecoder decoder) {
        // A later call for the same bucket adds to that bucket's list, and decode tries entries in
        // the order they were added.
        decoders.getOrAddEntryList(bucket).add(new DecoderEntry(dataClass, resourceClass, decoder));
        return this;
    }

    public Registry register(Class modelClass, Class dataClass, LoaderFactory factory) {
        modelLoaders.append(modelClass, dataClass, factory);
        return this;
    }

    public Registry registerEncoder(Class dataClass, Object encoder) {
        // put replaces any encoder registered earlier for the same data class, so only the last
        // one counts.
        encoders.put(dataClass, encoder);
        return this;
    }

    public Registry registerTranscoder(Class resourceClass, Object resourceEncoder) {
        // Keyed by resource class in a separate map, so a second call for the same class
        // overwrites the first.
        resourceEncoders.put(resourceClass, resourceEncoder);
        return this;
    }

    public Registry registerTranscoder(Class resourceClass, Class transcodeClass, ResourceTranscoder transcoder) {
        // Appended in order; transcode uses the first entry that matches, so earlier registrations
        // win over later ones.
        transcoders.add(new Object[]{resourceClass, transcodeClass, transcoder});
        return this;
    }

    public Registry registerFactory(RewinderFactory rewinderFactory) {
        // decode checks rewinder factories in this order and uses only the first whose data class
        // accepts the data.
        rewinders.add(rewinderFactory);
        return this;
    }

    /** The key and fetcher of every registered loader that handles the model. */
    public List getLoadData(Object model, int width, int height, Options options) {
        ArrayList result = new ArrayList();
        // Loaders are chosen by the model's runtime class, then handles filters by the instance. A
        // loader that returns null load data adds nothing, so the result can be empty.
        for (Object loader : modelLoaders.getLoaders(model.getClass())) {
            ModelLoader modelLoader = (ModelLoader) loader;
            if (modelLoader.handles(model)) {
                LoadData loadData = modelLoader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    result.add(loadData);
                }
            }
        }
        return result;
    }

    /**
     * Tries each decoder from data to the resource class, bucket by bucket, rewinding the data
     * before each one; the first resource decoded wins.
     */
    public Image decode(Object data, int width, int height, Class resourceClass, Options options) throws IOException {
        DataRewinder rewinder = null;
        // If no factory matches, rewinder stays null and every decoder receives the same data
        // object without a rewind.
        for (RewinderFactory factory : rewinders) {
            if (factory.getDataClass().isInstance(data)) {
                rewinder = factory.createHandle(data);
                break;
            }
        }
        try {
            // Iterates over copies of the bucket order and of each bucket's list, so decoders
            // appended during a decode do not join this pass.
            ArrayList buckets = new ArrayList((ArrayList) decoders.primary);
            for (Object bucket : buckets) {
                List list = (List) ((HashMap) decoders.secondary).get(bucket);
                for (Object item : new ArrayList(list)) {
                    DecoderEntry entry = (DecoderEntry) item;
                    // An entry qualifies when its data class accepts the data and its resource
                    // class is the requested class or a subclass of it. For example, an entry
                    // producing a subclass of the requested class is tried.
                    if (!entry.keyClass.isInstance(data) || !resourceClass.isAssignableFrom(entry.valueClass)) {
                        continue;
                    }
                    // The data is rewound before canDecode and again before decode, because
                    // canDecode may already have read from it.
                    Object rewound = rewinder != null ? rewinder.rewindAndGet() : data;
                    if (entry.converter.canDecode(rewound, options)) {
                        rewound = rewinder != null ? rewinder.rewindAndGet() : data;
                        Image resource = entry.converter.decode(rewound, width, height, options);
                        // A null resource passes control to the next qualifying decoder; if none
                        // succeeds, decode returns null.
                        if (resource != null) {
                            return resource;
                        }
                    }
                }
            }
            return null;
        } finally {
            // Runs on success, on a null result and on an exception, so the rewinder is cleaned up
            // exactly once per decode.
            if (rewinder != null) {
                rewinder.cleanup();
            }
        }
    }

    /** The resource as the requested class: itself when it already is one, else transcoded. */
    public Image transcode(Image resource, Class transcodeClass, Options options) {
        // No conversion is needed when the resource's class is already the requested class or a
        // subclass of it.
        if (transcodeClass.isAssignableFrom(resource.getResourceClass())) {
            return resource;
        }
        for (Object[] entry : transcoders) {
            // The entry must accept the resource's class as its source, and its target class must
            // fit the requested class.
            if (((Class) entry[0]).isAssignableFrom(resource.getResourceClass()) && transcodeClass.isAssignableFrom((Class) entry[1])) {
                return ((ResourceTranscoder) entry[2]).transcode(resource, options);
            }
        }
        throw new IllegalArgumentException("No transcoder from " + resource.getResourceClass() + " to " + transcodeClass);
    }
}
