/*
 * Shows FunctionItem entries as Leanback ImageCardView cards. onCreateViewHolder builds a
 * focusable card with themed colors and a focus listener, onBindViewHolder fills in its image and
 * title, and onUnbindViewHolder drops the images. The context field is reset from the parent on
 * each view-holder creation.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.zenvatro.launcher.R;

public final class CardPresenter extends Presenter {
    public Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        context = parent.getContext();
        
        // 创建ImageCardView
        ImageCardView cardView = new ImageCardView(context);
        // Focus is enabled in both modes so the focus-change listener set below can fire.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setInfoAreaBackgroundColor(context.getResources().getColor(R.color.card_info_background));
        cardView.setBackgroundColor(context.getResources().getColor(R.color.card_background));
        
        // 设置焦点变化监听
        cardView.setOnFocusChangeListener(new FocusChangeHandler(this, cardView, 1));

        
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        
        // 设置卡片尺寸
        cardView.setMainImageDimensions(200, 200);
        
        // 获取要显示的功能项
        FunctionItem functionItem = (FunctionItem) item;
        
        // 设置图标和标题
        cardView.setMainImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cardView.getMainImageView().setImageResource(functionItem.icon);
        // The 40-pixel padding on each side leaves 120x120 of the 200x200 image for the icon, and
        // CENTER_INSIDE keeps the icon from being stretched.
        cardView.getMainImageView().setPadding(40, 40, 40, 40);
        cardView.setTitleText(functionItem.title);
        

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Clearing both images means a recycled card shows nothing stale before it is bound again.
        cardView.setMainImage(null);
        cardView.setBadgeImage(null);
    }
}
