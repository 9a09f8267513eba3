/*
 * Identifies an in-memory load by every input that changes the decoded result. Two loads that
 * differ in any field get different keys. The hash is computed once and kept. The key is meant
 * only for memory lookups, so it refuses to write itself into a disk-cache digest.
 */
package app.core;

import java.security.MessageDigest;
import java.util.Map;

/**
 * The in-memory key of a load: model, signature, size, transformations, classes and options.
 */
public final class LoadKey implements Key {
    public final Object model;
    public final Key signature;
    public final int width;
    public final int height;
    public final Map transformations;
    public final Class resourceClass;
    public final Class transcodeClass;
    public final Options options;
    public int hashCode;

    public LoadKey(Object model, Key signature, int width, int height, Map transformations, Class resourceClass, Class transcodeClass, Options options) {
        // Every field except width and height goes through checkNotNull, so equals and hashCode
        // can call methods on them without null checks.
        this.model = ImageUtils.checkNotNull(model, "Argument must not be null");
        this.signature = (Key) ImageUtils.checkNotNull(signature, "Signature must not be null");
        this.width = width;
        this.height = height;
        this.transformations = (Map) ImageUtils.checkNotNull(transformations, "Argument must not be null");
        this.resourceClass = (Class) ImageUtils.checkNotNull(resourceClass, "Resource class must not be null");
        this.transcodeClass = (Class) ImageUtils.checkNotNull(transcodeClass, "Transcode class must not be null");
        this.options = (Options) ImageUtils.checkNotNull(options, "Argument must not be null");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LoadKey)) {
            return false;
        }
        LoadKey other = (LoadKey) o;
        // All eight fields take part, so the same model at 100x100 and at 200x200 gives two
        // different keys.
        return model.equals(other.model) && signature.equals(other.signature) && height == other.height
                && width == other.width && transformations.equals(other.transformations)
                && resourceClass.equals(other.resourceClass) && transcodeClass.equals(other.transcodeClass)
                && options.equals(other.options);
    }

    @Override
    public int hashCode() {
        // Zero doubles as "not yet computed", so a key whose hash really is 0 recomputes it on
        // every call; threads that race here compute the same value.
        if (hashCode == 0) {
            int h = model.hashCode();
            h = 31 * h + signature.hashCode();
            h = 31 * h + width;
            h = 31 * h + height;
            h = 31 * h + transformations.hashCode();
            h = 31 * h + resourceClass.hashCode();
            h = 31 * h + transcodeClass.hashCode();
            hashCode = 31 * h + options.hashCode();
        }
        return hashCode;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Writing to a disk digest always throws, since this key is meant for memory lookups only.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Transformations and options are left out of the text, so two unequal keys can print the
        // same.
        return "EngineKey{model=" + model + ", width=" + width + ", height=" + height + ", resourceClass=" + resourceClass
                + ", transcodeClass=" + transcodeClass + ", signature=" + signature + '}';
    }
}
