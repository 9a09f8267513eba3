/*
 * Feeds a list of AppBean items to a list view, showing each app's icon and name in a row inflated
 * from item_app_uninstall. Rows are recycled: getView inflates a row and stores a holder in its
 * tag only when no view is passed in, and otherwise reuses the holder from the tag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatro.launcher.R;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter {
    public final Context context;
    public final List items;

    public AppListAdapter(Context context, ArrayList appsList) {
        this.context = context;
        this.items = appsList;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position doubles as the id, so an id stays tied to an app only while the list keeps its
     * order.
     */
    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (view == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_app_uninstall, null);
            holder.label = (TextView) view.findViewById(R.id.item_app_uninstall_name);
            holder.image = (ImageView) view.findViewById(R.id.item_app_uninstall_iv);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // Each item must be an AppBean or the cast throws ClassCastException; the list is held as
        // passed in, so edits to it show on the next getView.
        AppBean app = (AppBean) this.items.get(i);
        holder.image.setBackgroundDrawable(app.icon);
        holder.label.setText(app.name);
        return view;
    }
}
