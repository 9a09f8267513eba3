/*
 * Caches the icon, name and status views of one list row, so the RecyclerView adapter can bind a
 * row without looking its views up again; each view is found once, in the constructor, by its
 * layout ID.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

public final class AppItemHolder extends RecyclerView.ViewHolder {
  public final TextView nameView;
  public final TextView statusView;
  public final ImageView iconView;
  
  public AppItemHolder(View itemView) {
    super(itemView);
    View view = itemView.findViewById(R.id.iv_icon);
    iconView = (ImageView)view;
    view = itemView.findViewById(R.id.tv_name);
    nameView = (TextView)view;
    view = itemView.findViewById(R.id.tv_status);
    statusView = (TextView)view;
  }
}
