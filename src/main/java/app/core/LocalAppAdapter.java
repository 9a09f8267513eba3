/*
 * Binds a list of AppBean entries to rows that show a name, an icon and a status button. The
 * button shows an open label when showOpen is set; otherwise it shows an added or an add label,
 * depending on whether the app's package is in addedPackages. Each bind installs fresh focus and
 * click listeners, and the click listener receives the adapter, the app and the holder.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

import java.util.List;
import java.util.Set;

public final class LocalAppAdapter extends RecyclerView.Adapter {
    public ActivityCallback listener;
    public Context context;
    public boolean showOpen;
    public List   apps;
    public Set    addedPackages;

    @Override
    public final int getItemCount() {
        // A null list counts as zero items.
        List apps = this.apps;
        return apps != null ? apps.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        AppItemHolder holder = (AppItemHolder) holder1;
        AppBean app = (AppBean) this.apps.get(position);
        String name1 = app.name;
        // Null names and icons fall back to an empty string and the launcher icon, so a reused row
        // never keeps the previous app's values.
        if (name1 == null) {
            name1 = "";
        }
        holder.nameView.setText(name1);
        Drawable drawable = app.icon;
        ImageView imageView = holder.iconView;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }
        boolean isAdded = false;
        Set set = this.addedPackages;
        if (set != null && set.contains(app.packageName)) {
            isAdded = true;
        }
        TextView btn = holder.statusView;
        // showOpen takes precedence over the added state; a null addedPackages set counts as not
        // added. The add state uses the same background and text color as the open state.
        if (this.showOpen) {
            btn.setText("打开");
            btn.setBackgroundResource(R.drawable.btn_download_bg);
            btn.setTextColor(-1);
        } else if (isAdded) {
            btn.setText("已添加");
            btn.setBackgroundResource(R.drawable.btn_added_bg);
            btn.setTextColor(-7829368);
        } else {
            btn.setText("添加");
            btn.setBackgroundResource(R.drawable.btn_download_bg);
            btn.setTextColor(-1);
        }
        // Listeners are replaced on every bind because holders are reused for other positions.
        holder1.itemView.setOnFocusChangeListener(new FocusChangeListener(3));
        holder1.itemView.setOnClickListener(new DispatchClickListener(this, app, holder, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout parameters but not attached, since
        // RecyclerView attaches it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_local_app_store, parent, false);
        return new AppItemHolder(view);
    }
}
