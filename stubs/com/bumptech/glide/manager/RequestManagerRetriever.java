// Stand-in for Glide 4's com.bumptech.glide.manager.RequestManagerRetriever: hands out the
// app.core request manager of a context or fragment. Only the members app.core and the
// launcher's details screen call.
package com.bumptech.glide.manager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import app.core.ImageRequestManager;

import com.bumptech.glide.Glide;

import java.util.WeakHashMap;

public final class RequestManagerRetriever {
    public final Glide glide;
    public final WeakHashMap<Object, ImageRequestManager> managers = new WeakHashMap<>();

    public RequestManagerRetriever(Glide glide) {
        this.glide = glide;
    }

    /** One manager per context (activity or application). */
    public synchronized ImageRequestManager get(Context context) {
        ImageRequestManager manager = managers.get(context);
        if (manager == null) {
            manager = new ImageRequestManager(glide, context);
            managers.put(context, manager);
        }
        return manager;
    }

    /** One manager per fragment, working in the fragment's activity. */
    public synchronized ImageRequestManager fragmentGet(Context context, FragmentManager fm, Fragment fragment, boolean isParentVisible) {
        ImageRequestManager manager = managers.get(fragment);
        if (manager == null) {
            manager = new ImageRequestManager(glide, context);
            managers.put(fragment, manager);
        }
        return manager;
    }
}
