/*
 * Handles clicks on the leanback rows of MainActivity. activity.mainActivity serves as the context
 * for building intents and looking up packages.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.zenvatro.launcher.detail.MediaDetailsActivity;
import com.zenvatro.launcher.main.MainActivity;

/**
 * Routes clicks by item type: MediaItem opens the details screen, AppBean launches an installed
 * package, FunctionItem starts its stored intent. Other item types are ignored.
 */
public final class ItemClickListener implements OnItemViewClickedListener {

    public final MainActivity activity;

    /** Handler for {@link MainActivity} */
    public ItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {
        Row rowValue = (Row) row;
        if (item instanceof MediaItem) {
            MediaItem itemValue = (MediaItem) item;
            Intent intent = new Intent(activity.mainActivity, MediaDetailsActivity.class);
            // The clicked item travels under the "Media" extra, so MediaDetailsActivity has to
            // read it under that key.
            intent.putExtra("Media", itemValue);
            Bundle bundle = null;
            // Shared element transition
            bundle = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(activity.mainActivity, ((ImageCardView) itemViewHolder.view).getMainImageView(), "hero").
                    toBundle();
            activity.startActivity(intent, bundle);
        } else if (item instanceof AppBean) {
            AppBean itemValue = (AppBean) item;
            // getLaunchIntentForPackage returns null when the package has no launch activity or is
            // not installed; the click then does nothing.
            Intent launchIntent = activity.mainActivity.getPackageManager().getLaunchIntentForPackage(itemValue.packageName);
            if (launchIntent != null) {
                activity.mainActivity.startActivity(launchIntent);
            }
        } else if (item instanceof FunctionItem) {
            FunctionItem itemValue = (FunctionItem) item;
            // A FunctionItem without an intent is ignored.
            if (itemValue.intent != null) {
                activity.startActivity(itemValue.intent);
            }
        }
    }
}
