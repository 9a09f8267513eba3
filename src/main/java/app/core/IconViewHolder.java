/*
 * Holds the views of one icon list row: the icon, its container, the progress overlay with its
 * text, and the name label. Each is looked up once in the constructor, so binding code can reuse
 * the fields without searching the layout again.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

public final class IconViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final FrameLayout progressOverlay;
    public final FrameLayout iconContainer;
    public final TextView progressText;
    public final TextView nameText;

    public IconViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout has no view with that id, and the
        // field then stays null.
        iconView = itemView.findViewById(R.id.iv_icon);
        progressOverlay = itemView.findViewById(R.id.progress_overlay);
        iconContainer = itemView.findViewById(R.id.icon_container);
        progressText = itemView.findViewById(R.id.tv_progress);
        nameText = itemView.findViewById(R.id.tv_name);
    }
}
