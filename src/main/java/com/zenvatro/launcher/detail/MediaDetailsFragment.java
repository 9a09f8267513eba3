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

import app.core.jo;
import app.core.k3;
import app.core.no;
import app.core.p1;
import app.core.ro;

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
        // The intent must carry the item under "Media". Without it, media is null and media.url
        // below throws.
        media = getActivity().getIntent().getParcelableExtra("Media");
        backgroundManager = BackgroundManager.getInstance(getActivity());
        // The window is attached here and released in onStop.
        backgroundManager.attach(getActivity().getWindow());
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ClassPresenterSelector ps = new ClassPresenterSelector();

        // set detail background and style
        FullWidthDetailsOverviewRowPresenter detailsPresenter =
                new FullWidthDetailsOverviewRowPresenter(new MediaDescriptionPresenter(),
                        new DetailsOverviewLogoPresenter());

        detailsPresenter.setOnActionClickedListener(new ActionClickListener(11, this));
        ps.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);

        ps.addClassPresenter(ListRow.class,
                new ListRowPresenter());

        rowsAdapter = new ArrayObjectAdapter(ps);
        // The row is created before the loads start, because the poster listener is given it.
        DetailsOverviewRow row = new DetailsOverviewRow(media);

        // 海报：以 Activity 为生命周期加载位图
        no activityRequests = Glide.l1(activity).get(activity);
        jo bitmapRequest = new jo(activityRequests.I1, activityRequests, Bitmap.class, activityRequests.l1);
        ro bitmapOptions = no.llI;
        jo request = bitmapRequest.lI(bitmapOptions).O0o0(media.url);

        request.I1lI(new PosterLoadListener(this, row), request);

        // 背景：以当前 Fragment 为生命周期加载并居中裁剪
        String backgroundUrl = media.url;
        RequestManagerRetriever retriever = Glide.l1(getActivity());
        if (getActivity() == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        no fragmentRequests;
        // The child fragment manager is used only on the main thread. Other threads bind the load
        // to the application context instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            fragmentRequests = retriever.fragmentGet(getActivity(), childFragmentManager, this, isVisible());
        } else {
            fragmentRequests = retriever.get(getActivity().getApplicationContext());
        }
        p1 request1 = new jo(fragmentRequests.I1, fragmentRequests, Bitmap.class, fragmentRequests.l1)
                .lI(bitmapOptions).O0o0(backgroundUrl);

        jo croppedRequest = (jo) request1.OOO(new k3());
        // The target gets the screen size in pixels, measured in onCreate.
        croppedRequest.I1lI(new MediaBitmapTarget(this, displayMetrics.widthPixels, displayMetrics.heightPixels),
                croppedRequest);

        SparseArrayObjectAdapter adapter = new SparseArrayObjectAdapter();
        // With no sources the actions adapter stays empty, so no play button is shown. Key 1 is
        // also the Action id.
        if (!media.sources.isEmpty()) {
            adapter.set(1, new Action(1, "播放"));
        }

        row.setActionsAdapter(adapter);
        rowsAdapter.add(row);
        setAdapter(rowsAdapter);
    }

    @Override
    public final void onStop() {
        // Paired with attach in onCreate.
        backgroundManager.release();
        super.onStop();
    }
}
