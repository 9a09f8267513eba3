/*
 * Resolves an android.resource Uri to a resource id in the named package's context, loads that
 * drawable and wraps it as a resource; other schemes are refused by canDecode.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

/**
 * Decodes android.resource Uris (by name or by id, of this or another package) into drawables.
 */
public final class AssetUriLoader implements ResourceDecoder {
    public final Context context;

    public AssetUriLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean canDecode(Object data, Options options) {
        return "android.resource".equals(((Uri) data).getScheme());
    }

    @Override
    public Image decode(Object data, int width, int height, Options options) {
        return loadResource((Uri) data, options);
    }

    public Image loadResource(Uri uri, Options options) {
        String packageName = uri.getAuthority();
        Context target;
        try {
            // A Uri naming this app reuses its own context; any other package needs
            // createPackageContext, and an unknown package becomes IllegalArgumentException.
            target = packageName.equals(context.getPackageName()) ? context : context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Failed to obtain context or unrecognized Uri format for: " + uri, e);
        }
        List<String> segments = uri.getPathSegments();
        Resources resources = target.getResources();
        int id;
        if (segments.size() == 2) {
            id = resources.getIdentifier(segments.get(1), segments.get(0), packageName);
        } else if (segments.size() == 1) {
            id = Integer.parseInt(segments.get(0));
        } else {
            throw new IllegalArgumentException("Unrecognized Uri format: " + uri);
        }
        // getIdentifier returns 0 for an unknown name, so that case fails here rather than in the
        // drawable load.
        if (id == 0) {
            throw new IllegalArgumentException("Failed to obtain resource id for: " + uri);
        }
        Drawable drawable = GlideRegistry.loadDrawableCompat(context, target, id, null);
        return drawable == null ? null : new DrawableResource(drawable, 1);
    }
}
