/*
 * Runnable that performs one small operation on a stored target, picked by an integer action code,
 * so one class can stand for many queued tasks. Each code from 0 to 17 except 2 casts target to
 * its own type: an activity, dialog, player helper, home callback or receiver, settings screen,
 * screensaver, QR dialog or refreshable. Codes 2 and 18 do nothing. Any other code calls target as
 * a no-argument Kotlin function. A target of the wrong type for its code fails with
 * ClassCastException when run, not when the action is built.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ConditionVariable;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedDispatcher;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.spherical.SphericalSurfaceView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.screensaver.ScreensaverActivity;
import com.zenvatro.launcher.setting.MainSettingActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/* Runs one of several deferred actions, selected by {@code action}. */
public final class DeferredAction implements Runnable {
   /**
    * Cast in run to the type expected by action; for codes outside 0 to 18 it must be a Function0.
    */
   public final Object target;
   public final int action;

   public DeferredAction(int type, Object obj) {
      this.action = type;
      this.target = obj;
   }

   public DeferredAction(Object obj, int flags, int type) {
      this.action = type;
      this.target = obj;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0:
            ActivityCompat.recreate((Activity) this.target);
            return;
         case 1:
            ((AdsLoader) this.target).detachPlayer();
            return;
         case 2:
            // Carousel keeps this step (updateItems) private in constraintlayout 2.1.4, and no
            // caller builds this kind.
            return;
         case 3:
            ComponentActivity componentActivity = ((ComponentActivity) this.target);
            componentActivity.invalidateMenu();
            return;
         case 4:
            ((ComponentDialog) this.target).onBackPressed();
            return;
         case 5:
            DefaultTimeBar.stopScrubbing((DefaultTimeBar) this.target);
            return;
         case 6:
            ((ConditionVariable) target).open();
            break;
         case 7:
            DownloadManager.loadActions((DownloadManager) target);
            break;
         case 8:
            HomeLoadCallback callback = (HomeLoadCallback) target;
            HomeActivity activity = callback.activity;
            // With no adapter yet, this only marks the default launch as pending. A launch in
            // progress blocks another.
            if (activity.appAdapter == null) {
               activity.defaultLaunchPending = true;
            } else if (!activity.launching) {
               // Launches the entry already selected on the home screen. With none selected, it
               // fetches the default launch setting asynchronously and continues through a
               // HomeLoadCallback of kind 3.
               HomeEntry entry = activity.selectedEntry;
               if (entry != null) {
                  activity.launchHomeEntry(entry);
               } else {
                  ApiService.fetchDefaultLaunchAsync(new HomeLoadCallback(activity, 3));
               }
            }
            break;
         case 9:
            var receiver = (HomeReceiver) target;
            int flag = HomeActivity.DEFAULT_FLAG;
            var homeActivity = receiver.activity;
            homeActivity.restartMarquee();
            homeActivity.clearWallpaper();
            return;
         case 10:
            receiver = (HomeReceiver) target;
            flag = HomeActivity.DEFAULT_FLAG;
            homeActivity = receiver.activity;
            // Any exception from building or showing the dialog is caught and dropped, so no
            // dialog appears and nothing propagates. The positive button hands over to
            // UsbDialogListener kind 0.
            try {
               new AlertDialog.Builder(homeActivity)
                       .setTitle("检测到U盘")
                       .setMessage("是否打开U盘文件管理？")
                       .setNegativeButton("取消", null)
                       .setPositiveButton("打开", new UsbDialogListener(homeActivity, 0)).show();
            } catch (Exception e) {
               e.getMessage();
            }
            return;
         case 11:
            // Null when row 0 is not laid out yet or the list is empty; focus is then left where
            // it was.
            RecyclerView.ViewHolder holder = ((MainSettingActivity) this.target).recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
               holder.itemView.requestFocus();
            }
            return;
         case 12:
            OnBackPressedDispatcher dispatcher = ((OnBackPressedDispatcher) target);
            dispatcher.onBackPressed();
            return;
         case 13:
            ScreensaverActivity screensaver = (ScreensaverActivity) this.target;
            // Blocking network work on the calling thread: each URL can wait up to 10 s to connect
            // plus 10 s per read.
            for (String url : screensaver.imageUrls){
               // Failures are caught per URL, so one bad image does not stop the rest from
               // loading.
               try {
                  if (!url.startsWith("http")) {
                     url = AppUtils.getServerUrl(screensaver) + url;
                  }
                  HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                  conn.setConnectTimeout(10_000);
                  conn.setReadTimeout(10_000);
                  conn.connect();
                  // Only HTTP 200 is decoded; any other status just closes the connection.
                  if (conn.getResponseCode() == 200) {
                     InputStream stream = conn.getInputStream();
                     Bitmap bitmap = BitmapFactory.decodeStream(stream);
                     stream.close();
                     conn.disconnect();
                     if (bitmap != null) {
                        bitmap.getWidth();
                        bitmap.getHeight();
                        // The bitmap list is shared with other threads, so the add holds the
                        // list's lock.
                        synchronized (screensaver.bitmaps) {
                           screensaver.bitmaps.add(bitmap);
                        }
                        // True only for the bitmap that made the list size 1. That first image
                        // goes to the UI thread through BackgroundTask kind 18; later ones are
                        // only stored.
                        if (screensaver.bitmaps.size() == 1) {
                           screensaver.runOnUiThread(new BackgroundTask(18, screensaver, bitmap));
                        }
                     }
                  } else {
                     conn.disconnect();
                  }
               } catch (Exception e) {
                  e.getMessage();
               }
            }
            return;
         case 14:
            SphericalSurfaceView.releaseSurface((SphericalSurfaceView) this.target);
            return;
         case 15:
            SsMediaSource.startLoadingManifest((SsMediaSource) this.target);
            return;
         case 16:
            QrCodeDialog dialog = (QrCodeDialog) this.target;
            AppClient session = dialog.qrService;
            String url;
            // Without a session there is no URL, so the dialog is left as it is.
            if (session.sessionId == null) {
               url = null;
            } else {
               url = session.baseUrl.replace("/api", "") + "/upload?sessionId=" + session.sessionId + "&type=" + dialog.uploadType;
            }
            if (url != null) {
               Bitmap bitmap = null;
               try {
                  HashMap<EncodeHintType, Object> hints = new HashMap<>();
                  hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                  hints.put(EncodeHintType.MARGIN, 1);
                  // A 400×400 QR matrix with a one-module quiet zone, and the text encoded as
                  // UTF-8.
                  BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400, hints);
                  int w = 400, h = 400;
                  int[] pixels = new int[w * h];
                  for (int y = 0; y < h; y++) {
                     for (int x = 0; x < w; x++) {
                        // Row-major index y*w+x: set modules become opaque black and clear ones
                        // opaque white.
                        pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                     }
                  }
                  Bitmap qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                  qrBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                  bitmap = qrBitmap;
               } catch (WriterException ignored) {
               }
               // Stays null if encoding threw WriterException; the progress bar then stays
               // visible.
               if (bitmap != null) {
                  dialog.progressBar.setVisibility(View.GONE);
                  dialog.qrImage.setVisibility(View.VISIBLE);
                  dialog.qrImage.setImageBitmap(bitmap);
                  dialog.statusText.setText("等待扫码...");
               }
            }
            return;
         case 17:
            ((Refreshable)target).refresh();
            return;
         case 18:
            // Nothing to do.
            return;
         // Every action outside 0 to 18 runs target as a Kotlin function (ViewKt.postOnAnimationDelayed).
         default:
            ((kotlin.jvm.functions.Function0) this.target).invoke();
            return;
      }
   }
}
