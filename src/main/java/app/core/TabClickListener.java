package app.core;

import android.view.View;

/**
 * Wallpaper dialog tab: tab 0 selects images, any other tab videos, then refilters the list.
 */
public final class TabClickListener implements View.OnClickListener {
    public final boolean[] selected;
    public final VideoTabFilter filter;
    public final int tab;

    public TabClickListener(boolean[] selected, VideoTabFilter filter, int tab) {
        this.selected = selected;
        this.filter = filter;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        selected[0] = tab == 0;
        filter.run();
    }
}
