/*
 * Builds a leanback details page for the MediaItem passed in the launching intent's "Media" extra.
 * onCreate sets up a presenter selector for the overview row and list rows. It then starts two
 * Glide bitmap loads of the same media.url. The first is scoped to the activity and goes to a
 * PosterLoadListener given the overview row. The second is scoped to this fragment,
 * center-cropped, and goes to a MediaBitmapTarget given the screen size. A play action is added
 * only when the media has sources, and the BackgroundManager attached in onCreate is released in
 * onStop.
 */
package com.zenvatro.launcher.detail;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

import app.core.ActionClickListener;
import app.core.MediaBitmapTarget;
import app.core.MediaDescriptionPresenter;
import app.core.MediaItem;
import app.core.PosterLoadListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import app.core.CenterCropTransform;
import app.core.ImageRequest;
import app.core.ImageRequestBuilder;
import app.core.ImageRequestManager;

/*
 * Class for demonstrating a detailed view of a media item
 */
public class MediaDetailsFragment extends DetailsFragment {
    public ArrayObjectAdapter rowsAdapter;
    public MediaItem media;
    public BackgroundManager backgroundManager;
    public Activity activity;
    public DisplayMetrics displayMetrics;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // If the extra is absent, media is null and the later media.url access throws.
        media = getActivity().getIntent().getParcelableExtra("Media");
        backgroundManager = BackgroundManager.getInstance(getActivity());
        // Binds the manager to this activity's window; this must happen before any background can
        // be set on it.
        backgroundManager.attach(getActivity().getWindow());
        displayMetrics = new DisplayMetrics();
        // Screen size in pixels, filled in place; it is later handed to the background target.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ClassPresenterSelector ps = new ClassPresenterSelector();

        // set detail background and style
        FullWidthDetailsOverviewRowPresenter detailsPresenter =
                new FullWidthDetailsOverviewRowPresenter(new MediaDescriptionPresenter(),
                        new DetailsOverviewLogoPresenter());

        detailsPresenter.setOnActionClickedListener(new ActionClickListener(11, this));
        // The selector picks a presenter by the row's class: DetailsOverviewRow gets the
        // full-width details presenter, and ListRow gets the standard row presenter.
        ps.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);

        ps.addClassPresenter(ListRow.class,
                new ListRowPresenter());

        rowsAdapter = new ArrayObjectAdapter(ps);
        DetailsOverviewRow row = new DetailsOverviewRow(media);

        // 海报：以 Activity 为生命周期加载位图
        ImageRequestManager activityRequests = Glide.getRetriever(activity).get(activity);
        ImageRequestBuilder bitmapRequest = new ImageRequestBuilder(activityRequests.glide, activityRequests, Bitmap.class, activityRequests.context);
        // The same default options object is applied to both the poster load and the background
        // load.
        ImageRequest bitmapOptions = ImageRequestManager.DEFAULT_REQUEST;
        ImageRequestBuilder request = bitmapRequest.apply(bitmapOptions).load(media.url);

        request.into(new PosterLoadListener(this, row), request);

        // 背景：以当前 Fragment 为生命周期加载并居中裁剪
        String backgroundUrl = media.url;
        RequestManagerRetriever retriever = Glide.getRetriever(getActivity());
        if (getActivity() == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        ImageRequestManager fragmentRequests;
        // onCreate runs on the main thread, so the fragment-scoped branch is taken here. The other
        // branch would tie the load to the application context rather than to this fragment.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            // isVisible() is passed as the parent-visibility flag; it is false this early, because
            // the fragment has no view yet.
            fragmentRequests = retriever.fragmentGet(getActivity(), childFragmentManager, this, isVisible());
        } else {
            fragmentRequests = retriever.get(getActivity().getApplicationContext());
        }
        ImageRequest request1 = new ImageRequestBuilder(fragmentRequests.glide, fragmentRequests, Bitmap.class, fragmentRequests.context)
                .apply(bitmapOptions).load(backgroundUrl);

        // Cast back to ImageRequestBuilder so that into() can be called on the transformed
        // request.
        ImageRequestBuilder croppedRequest = (ImageRequestBuilder) request1.transform(new CenterCropTransform());
        croppedRequest.into(new MediaBitmapTarget(this, displayMetrics.widthPixels, displayMetrics.heightPixels),
                croppedRequest);

        SparseArrayObjectAdapter adapter = new SparseArrayObjectAdapter();
        // The key 1 in the sparse adapter matches action id 1. With no sources, the actions
        // adapter is still set but empty, so the row shows no buttons.
        if (!media.sources.isEmpty()) {
            adapter.set(1, new Action(1, "播放"));
        }

        row.setActionsAdapter(adapter);
        rowsAdapter.add(row);
        // setAdapter comes last, so the page first appears with the overview row and its actions
        // already in place.
        setAdapter(rowsAdapter);
    }

    @Override
    public final void onStop() {
        // attach runs only in onCreate, so after a stop and a later restart without a new
        // onCreate, the manager stays released.
        backgroundManager.release();
        super.onStop();
    }
}
