/*
 * RecyclerView holder for one item view; the constructor leaves titleView null.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public AppViewHolder(View itemView) {
        super(itemView);
    }
}
