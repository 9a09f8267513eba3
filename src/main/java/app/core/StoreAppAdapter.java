/*
 * RecyclerView adapter that shows a list of StoreApp items, each with a name, a size, an action
 * button and an icon. A full bind fills every view, queues the icon load on the executor, and
 * attaches focus and click listeners. A bind that carries payloads only refreshes the button, so
 * progress updates do not reload the icon. The public fields are read without null checks and must
 * be set before the list is shown.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatro.launcher.R;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 应用商店适配器
 */
public final class StoreAppAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<StoreApp> apps;
    public ExecutorService executor;
    public Handler mainHandler;
    public ActivityCallback detailListener;
    public String baseUrl;
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_app, parent, false);
        return new DownloadViewHolder(view);
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        final DownloadViewHolder h = (DownloadViewHolder) holder;
        if (payloads.isEmpty()) {
            bindItem(h, position);
        } else {
            bindButton(h, apps.get(position));
        }
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadViewHolder) holder, position);
    }
    
    public final void bindItem(final DownloadViewHolder holder, int position) {
        final StoreApp app = apps.get(position);
        
        // 设置应用名称和大小
        holder.nameView.setText(app.getName());
        holder.sizeView.setText(app.formatFileSize());
        
        // 设置按钮状态
        bindButton(holder, app);
        
        // 加载图标
        String iconUrl = app.getIconUrl();
        if (iconUrl != null && !iconUrl.isEmpty()) {
            // Paths that do not start with http are appended to baseUrl unchanged, so baseUrl must
            // supply any separating slash.
            final String fullUrl = iconUrl.startsWith("http") ? iconUrl : baseUrl + iconUrl;
            executor.execute(new TaskRunner(this, fullUrl, holder.icon, 11));
        } else {
            // Without an icon URL the default launcher icon is set, which also replaces an image
            // left over in a recycled holder.
            holder.icon.setImageResource(R.mipmap.ic_launcher);
        }
        
        // 焦点监听
        holder.itemView.setOnFocusChangeListener(new FocusChangeListener(4));
        
        // 点击事件
        holder.itemView.setOnClickListener(new DispatchClickListener(this, app, holder, 3));
    }
    
    /**
     * Checks three states in order: installed shows an open label, downloading shows the percent
     * and the progress bar, and anything else shows a download label. The downloading branch
     * returns early so the bar stays visible, while the other two hide it. Downloading leaves the
     * button background unchanged, so it keeps whatever was set before.
     */
    public static void bindButton(DownloadViewHolder holder, StoreApp app) {
        if (app.isInstalled()) {
            holder.statusView.setText("打开");
            holder.statusView.setBackgroundResource(R.drawable.btn_open_bg);
        } else if (app.isDownloading()) {
            holder.statusView.setText(app.getDownloadProgress() + "%");
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(app.getDownloadProgress());
            return;
        } else {
            holder.statusView.setText("下载");
            holder.statusView.setBackgroundResource(R.drawable.btn_download_bg);
        }
        holder.progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public final int getItemCount() {
        return apps.size();
    }
}
