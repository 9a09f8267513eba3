/*
 * Runs a once-per-second countdown for an ad overlay. Each run shows the remaining seconds,
 * decrements the shared counter and reposts itself on the service's handler. At zero it removes
 * the overlay and stops the service.
 */
package app.core;

import android.widget.TextView;

import com.zenvatro.launcher.service.AdOverlayService;

public final class CountdownRunnable implements Runnable {
    public final AdOverlayService service;
    /**
     * A one-element array, so the creator and every run share the same count.
     */
    public final int[] remainingSeconds;
    public final TextView textView;

    public CountdownRunnable(AdOverlayService service, int[] remainingSeconds, TextView textView) {
        this.service = service;
        this.remainingSeconds = remainingSeconds;
        this.textView = textView;
    }

    @Override
    public final void run() {
        int[] arr = this.remainingSeconds;
        int val = arr[0];
        AdOverlayService s = this.service;
        // Tracing a start of 3: the runs show "3s", "2s" and "1s", then the fourth run closes the
        // overlay.
        if (val > 0) {
            TextView tv = this.textView;
            if (tv != null) {
                tv.setText(arr[0] + "s"); // 倒计时文本
            }
            arr[0] = arr[0] - 1;
            s.handler.postDelayed(this, 1000L);
            return;
        }
        int d = AdOverlayService.DEFAULT_VALUE;
        s.removeOverlay();
        s.stopSelf();
    }
}
