/*
 * Switches a wallpaper list between two tabs when run: selected[0] true shows every item whose
 * type is not "video", false shows only the video items. Each run restyles both tab labels,
 * rebuilds visibleItems from allItems, notifies the adapter, then shows either the list or the
 * empty view. selected is read fresh on every run, so a caller holding the same array can change
 * the tab before the next run.
 */
package app.core;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public final class VideoTabFilter implements Runnable {
    public final boolean[] selected;
    public final TextView allTab;
    public final TextView videoTab;
    public final List visibleItems;
    public final List allItems;
    public final WallpaperAdapter adapter;
    public final TextView emptyView;
    public final RecyclerView recyclerView;

    public VideoTabFilter(boolean[] selected, TextView allTab, TextView videoTab, ArrayList visibleItems, ArrayList allItems, WallpaperAdapter adapter, TextView emptyView, RecyclerView recyclerView) {
        this.selected = selected;
        this.allTab = allTab;
        this.videoTab = videoTab;
        this.visibleItems = visibleItems;
        this.allItems = allItems;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        int flag = HomeActivity.DEFAULT_FLAG;
        int recyclerVisibility = 0;
        if (this.selected[0]) {
            this.allTab.setBackgroundResource(R.drawable.tab_selected_bg);
            this.allTab.setTextColor(-1);
            this.videoTab.setBackground(null);
            this.videoTab.setTextColor(-5592406);
            // The list is cleared and refilled in place, because the field is final and the
            // adapter is only notified, never handed a new list.
            this.visibleItems.clear();
            for (WallpaperInfo item : (List<WallpaperInfo>) this.allItems) {
                // Calling equals on the "video" literal counts an item with a null type as
                // non-video instead of throwing.
                if (!"video".equals(item.type)) {
                    this.visibleItems.add(item);
                }
            }

            this.adapter.notifyDataSetChanged();
            // 0 and 8 are View.VISIBLE and View.GONE: the empty view shows only when nothing
            // matched, and the list is hidden in that case. For example, with no video items only
            // the empty view remains.
            this.emptyView.setVisibility(this.visibleItems.isEmpty() ? 0 : 8);
            if (this.visibleItems.isEmpty()) {
                recyclerVisibility = 8;
            }
        } else {
            this.videoTab.setBackgroundResource(R.drawable.tab_selected_bg);
            this.videoTab.setTextColor(-1);
            this.allTab.setBackground(null);
            this.allTab.setTextColor(-5592406);
            this.visibleItems.clear();
            for (WallpaperInfo item : (List<WallpaperInfo>) this.allItems) {
                if ("video".equals(item.type)) {
                    this.visibleItems.add(item);
                }
            }

            this.adapter.notifyDataSetChanged();
            this.emptyView.setVisibility(this.visibleItems.isEmpty() ? 0 : 8);
            if (this.visibleItems.isEmpty()) {
                recyclerVisibility = 8;
            }
        }

        // The list visibility is applied once after either branch and stays visible unless no item
        // matched.
        this.recyclerView.setVisibility(recyclerVisibility);
    }
}
