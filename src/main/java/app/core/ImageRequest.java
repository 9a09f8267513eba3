/*
 * Holds image-load options as public fields with setters that chain. apply merges another
 * request's non-default values onto this one; equals, hashCode and clone let requests be compared
 * and copied. The defaults serve as "unset" markers in apply: a zero id, a null drawable or theme,
 * a multiplier of 1, the EmptySignature key, Object.class, AUTOMATIC and an override width of -1.
 * clone gives the copy its own options and transformation maps, so later changes to one don't
 * reach the other.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The options of an image request: placeholders, size, signature, decode class, disk-cache
 * strategy, transformations and load options. Setters return this, so calls chain.
 */
public class ImageRequest implements Cloneable {
    public Drawable errorPlaceholder;
    public int errorId;
    public Drawable placeholder;
    public int placeholderId;
    public Drawable fallbackDrawable;
    public int fallbackId;
    public Resources.Theme theme;
    public float sizeMultiplier = 1.0f;
    /**
     * apply treats any SignatureKey whose value is "EmptySignature" as no signature.
     */
    public Key signature = new SignatureKey("EmptySignature");
    public Class resourceClass = Object.class;
    public CacheStrategy diskCacheStrategy = CacheStrategy.AUTOMATIC;
    public TransformMap transformations = new TransformMap();
    public boolean isTransformationRequired;
    /**
     * Stays true until transform is called.
     */
    public boolean isScaleOnlyOrNoTransform = true;
    public Options options = new Options();
    public boolean isMemoryCacheable = true;
    public boolean useUnlimitedSourceExecutorPool;
    public boolean useAnimationPool;
    public boolean onlyRetrieveFromCache;
    /**
     * -1 means no override; apply looks only at the width to decide whether to copy both.
     */
    public int overrideWidth = -1;
    public int overrideHeight = -1;

    public ImageRequest decodeTypeOf(Class resourceClass) {
        this.resourceClass = resourceClass;
        return this;
    }

    public ImageRequest diskCacheStrategy(CacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public ImageRequest useAnimationPool() {
        this.useAnimationPool = true;
        return this;
    }

    public ImageRequest onlyRetrieveFromCache() {
        this.onlyRetrieveFromCache = true;
        return this;
    }

    public ImageRequest override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public ImageRequest signature(Key signature) {
        this.signature = signature;
        return this;
    }

    public ImageRequest transform(Transformation transformation) {
        // The one-argument form marks the transformation as required.
        return transform(transformation, true);
    }

    /** Bitmaps are transformed with it; required means the load fails without it. */
    public ImageRequest transform(Transformation transformation, boolean isRequired) {
        // Keyed by Bitmap.class, so a second call replaces the first; the required flag reflects
        // the latest call.
        transformations.put(Bitmap.class, transformation);
        isTransformationRequired = isRequired;
        isScaleOnlyOrNoTransform = false;
        return this;
    }

    /** Copies every option the other request set over this one's. */
    public ImageRequest apply(ImageRequest other) {
        if (other.errorPlaceholder != null) errorPlaceholder = other.errorPlaceholder;
        if (other.errorId != 0) errorId = other.errorId;
        if (other.placeholder != null) placeholder = other.placeholder;
        if (other.placeholderId != 0) placeholderId = other.placeholderId;
        if (other.fallbackDrawable != null) fallbackDrawable = other.fallbackDrawable;
        if (other.fallbackId != 0) fallbackId = other.fallbackId;
        if (other.theme != null) theme = other.theme;
        if (other.sizeMultiplier != 1.0f) sizeMultiplier = other.sizeMultiplier;
        // The other's signature wins unless it is still the default empty one.
        if (!(other.signature instanceof SignatureKey && "EmptySignature".equals(((SignatureKey) other.signature).value))) {
            signature = other.signature;
        }
        if (other.resourceClass != Object.class) resourceClass = other.resourceClass;
        if (other.diskCacheStrategy != CacheStrategy.AUTOMATIC) diskCacheStrategy = other.diskCacheStrategy;
        // A non-empty map replaces this map and both flags outright, with no merging.
        if (!other.transformations.isEmpty()) {
            transformations = new TransformMap();
            transformations.putAll(other.transformations);
            isTransformationRequired = other.isTransformationRequired;
            isScaleOnlyOrNoTransform = other.isScaleOnlyOrNoTransform;
        }
        // Keys in the other's options overwrite equal keys here. A fresh map leaves the old
        // options object unchanged for any clone that shares it.
        Options merged = new Options();
        merged.putAll(options);
        merged.putAll(other.options);
        options = merged;
        // Flags only move away from their defaults: a false isMemoryCacheable or a true flag
        // sticks, and the other's default never resets it.
        if (!other.isMemoryCacheable) isMemoryCacheable = false;
        if (other.useUnlimitedSourceExecutorPool) useUnlimitedSourceExecutorPool = true;
        if (other.useAnimationPool) useAnimationPool = true;
        if (other.onlyRetrieveFromCache) onlyRetrieveFromCache = true;
        // The height is copied with the width even if only the width was set, e.g. width 100 with
        // height -1.
        if (other.overrideWidth != -1) {
            overrideWidth = other.overrideWidth;
            overrideHeight = other.overrideHeight;
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest other = (ImageRequest) o;
        // Drawables, theme, isScaleOnlyOrNoTransform and useUnlimitedSourceExecutorPool are not
        // compared.
        return errorId == other.errorId && placeholderId == other.placeholderId && fallbackId == other.fallbackId
                && Float.compare(sizeMultiplier, other.sizeMultiplier) == 0 && overrideWidth == other.overrideWidth
                && overrideHeight == other.overrideHeight && isMemoryCacheable == other.isMemoryCacheable
                && isTransformationRequired == other.isTransformationRequired && useAnimationPool == other.useAnimationPool
                && onlyRetrieveFromCache == other.onlyRetrieveFromCache && resourceClass.equals(other.resourceClass)
                && diskCacheStrategy == other.diskCacheStrategy && transformations.equals(other.transformations)
                && options.equals(other.options) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal requests get equal hashes.
        int h = Util.hash(errorId, signature);
        h = Util.hash(placeholderId, 31 * h + transformations.hashCode());
        return Util.hash(overrideWidth * 31 + overrideHeight, 31 * h + resourceClass.hashCode());
    }

    @Override
    public ImageRequest clone() {
        try {
            // The shallow copy still shares the drawables, theme and signature.
            ImageRequest copy = (ImageRequest) super.clone();
            copy.options = new Options();
            copy.options.putAll(options);
            copy.transformations = new TransformMap();
            copy.transformations.putAll(transformations);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this only wraps the checked exception.
            throw new RuntimeException(e);
        }
    }
}
