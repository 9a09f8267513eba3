package app.core;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.OnActionClickedListener;

import com.zenvatro.launcher.detail.MediaDetailsFragment;
import com.zenvatro.launcher.video.VideoActivity;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * One listener for several callers; kind picks the case. 0: config poll result of
 * ConfigPollingService; 7: pending uploads for HomeTaskRunnable; 11: play action of
 * MediaDetailsFragment; 19: QR session result of QrCodeDialog. The library kinds (1, 12, 21) only
 * hold their target. The stream constructor is the image loader's rewindable stream.
 */
public final class ActionClickListener implements LoadCallback, Refreshable, OnActionClickedListener, DataRewinder {
    public final int kind;
    public final Object target;
    public final RecyclableStream stream;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.stream = null;
    }

    public ActionClickListener(InputStream in, LruArrayPool bytePool) {
        this.kind = -1;
        this.target = null;
        this.stream = new RecyclableStream(in, bytePool);
        // Header parsers read at most 5 MB before the stream is rewound.
        this.stream.mark(5 * 1024 * 1024);
    }

    @Override
    public final Object rewindAndGet() throws java.io.IOException {
        stream.reset();
        return stream;
    }

    @Override
    public final void cleanup() {
        stream.release();
    }

    @Override
    public final void onSuccess(Object data) {
        if (kind == 0) {
            // The desktop reads the ads from this broadcast and VIP, hotel name and slot count
            // from user_pref.
            Service service = (Service) target;
            AppConfig config = (AppConfig) data;
            UserPrefs userPrefs = UserPrefs.getInstance(service);
            userPrefs.saveVip(config.vipLevel, config.vipExpireTime, config.vipValid);
            SharedPreferences prefs = userPrefs.getPrefs();
            if (prefs != null) {
                prefs.edit().putString(UserPrefs.KEY_HOTEL_NAME, config.hotelName).putString(UserPrefs.KEY_HOTEL_NAME_EN, config.hotelNameEn)
                        .putInt(UserPrefs.KEY_SLOT_COUNT, config.slotCount).apply();
            }
            service.sendBroadcast(new Intent("com.zenvatro.launcher.AD_CONFIG_CHANGED")
                    .putExtra("adEnabled", config.adEnabled).putExtra("adImageUrl", config.adImageUrl)
                    .putExtra("adDuration", config.adDuration).putExtra("adInterval", config.adInterval)
                    .putExtra("adTriggerMode", config.adTriggerMode).putExtra("adStartHour", config.adStartHour)
                    .putExtra("adEndHour", config.adEndHour));
        }
    }

    @Override
    public final void onError(String errorMsg) {
        if (kind == 19) {
            QrCodeDialog dialog = (QrCodeDialog) target;
            dialog.progressBar.setVisibility(android.view.View.GONE);
            dialog.statusText.setText(errorMsg);
        }
    }

    @Override
    public final void onPendingLoaded(ArrayList items) {
        new HomeLoadCallback(((HomeTaskRunnable) target).activity, 4).onPendingLoaded(items);
    }

    @Override
    public final void onLoadFailed() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onActionClicked(Action action) {
        MediaDetailsFragment fragment = (MediaDetailsFragment) target;
        Intent intent = new Intent(fragment.getActivity(), VideoActivity.class);
        intent.putExtra("Video", fragment.media);
        fragment.startActivity(intent);
    }
}
