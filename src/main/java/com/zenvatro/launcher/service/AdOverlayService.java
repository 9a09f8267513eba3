package com.zenvatro.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.CountdownRunnable;
import app.core.TaskRunner;

/**
 * Timed ad overlay (action AD_SHOW: image_url, duration, base_url): a full-screen window with the
 * ad image (TaskRunner 0) and a countdown (CountdownRunnable) that removes it and stops the service.
 */
public class AdOverlayService extends Service {
    public static int DEFAULT_VALUE = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public View overlayView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"com.zenvatro.launcher.AD_SHOW".equals(intent.getAction())) return START_NOT_STICKY;
        String url = intent.getStringExtra("image_url");
        if (url == null || url.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String baseUrl = intent.getStringExtra("base_url");
        if (!url.startsWith("http") && baseUrl != null) url = baseUrl + url;

        handler.removeCallbacksAndMessages(null);
        removeOverlay();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        TextView countdown = new TextView(this);
        countdown.setTextColor(0xFFFFFFFF);
        countdown.setTextSize(20);
        countdown.setBackgroundColor(0x99000000);
        countdown.setPadding(24, 12, 24, 12);
        root.addView(countdown, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(root, lp);
            overlayView = root;
        } catch (Exception e) {
            // No overlay permission: nothing to show.
            stopSelf();
            return START_NOT_STICKY;
        }
        executor.execute(new TaskRunner(this, url, imageView, 0));
        handler.post(new CountdownRunnable(this, new int[]{intent.getIntExtra("duration", 5)}, countdown));
        return START_NOT_STICKY;
    }

    public final void removeOverlay() {
        if (overlayView != null) {
            try {
                ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayView);
            } catch (Exception e) {
                e.getMessage();
            }
            overlayView = null;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        removeOverlay();
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
