/*
 * Receives the wallpaper list load result: on success it replaces the shared item list and reruns
 * the tab filter to refresh the display; on error it hides the list and shows the message instead.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallpaper list result: fills allItems and runs the tab filter; an error shows the empty text.
 */
public final class WallpaperListCallback implements LoadCallback {
    public final ArrayList allItems;
    public final VideoTabFilter filter;
    public final TextView emptyView;
    public final RecyclerView recyclerView;

    public WallpaperListCallback(ArrayList allItems, VideoTabFilter filter, TextView emptyView, RecyclerView recyclerView) {
        this.allItems = allItems;
        this.filter = filter;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onSuccess(Object data) {
        // Cleared first so a reload replaces rather than appends; null data leaves the list empty.
        allItems.clear();
        if (data != null) {
            allItems.addAll((List) data);
        }
        // The filter works from allItems, so it must run after the list is filled.
        filter.run();
    }

    @Override
    public final void onError(String errorMsg) {
        emptyView.setText(errorMsg);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
