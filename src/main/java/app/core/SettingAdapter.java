/*
 * RecyclerView adapter that lists the setting titles from a string list. Each row is inflated from
 * the setting item layout, made focusable so that it can be reached without touch, and given a
 * focus listener and a click listener tied to its position.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.setting.MainSettingActivity;

import java.util.ArrayList;
import java.util.List;

public final class SettingAdapter extends RecyclerView.Adapter<AppViewHolder> {
    public CallbackAdapter clickListener;
    public final MainSettingActivity activity;
    public final List<String> items;

    public SettingAdapter(MainSettingActivity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int n2) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.item_setting, viewGroup, false);
        view.setFocusable(true);
        // Focusable in touch mode as well, so the focus listener also fires on touch devices.
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(new FocusScaleListener(0, this));
        AppViewHolder appViewHolder = new AppViewHolder(view);
        appViewHolder.titleView = (TextView)view.findViewById(R.id.tv_setting_name);
        return appViewHolder;
    }

    @Override
    public final void onBindViewHolder(AppViewHolder appViewHolder, int n2) {
        appViewHolder.titleView.setText((CharSequence)this.items.get(n2));
        // A new listener is made on each bind, so it carries the position at bind time.
        appViewHolder.itemView.setOnClickListener(new SettingItemClickListener(this, n2));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
