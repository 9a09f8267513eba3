package com.zenvatro.launcher.screensaver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.ActivityClickListener;
import app.core.DeferredAction;
import app.core.TaskRunnable;

/**
 * Full-screen screensaver: downloads the images (DeferredAction 13, on a worker thread), shows
 * them in turn every intervalSeconds (TaskRunnable 7); a click closes it.
 */
public class ScreensaverActivity extends Activity {
    public static int DEFAULT_POSITION = 0;
    public String[] imageUrls = new String[0];
    public final List<Bitmap> bitmaps = new ArrayList<>();
    public int currentIndex = 0;
    public ImageView imageView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int intervalSeconds = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setFocusable(true);
        imageView.setOnClickListener(new ActivityClickListener(this, 1));
        setContentView(imageView);
        imageView.requestFocus();

        String[] urls = getIntent().getStringArrayExtra("image_urls");
        if (urls != null) imageUrls = urls;
        intervalSeconds = getIntent().getIntExtra("interval", 5);
        if (intervalSeconds <= 0) intervalSeconds = 5;

        new Thread(new DeferredAction(13, this)).start();
        handler.postDelayed(new TaskRunnable(7, this), intervalSeconds * 1000L);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
