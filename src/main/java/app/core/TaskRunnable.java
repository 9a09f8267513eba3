/*
 * One runnable type that carries several unrelated jobs. The kind chosen at construction picks the
 * job and how the untyped target is cast, so pairing a kind with the wrong target type throws
 * ClassCastException. Some jobs reschedule themselves by posting this same instance to a handler.
 * Others loop until their queue or an interrupt ends them.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Build;

import android.view.View;
import com.zenvatro.launcher.screensaver.ScreensaverActivity;
import com.zenvatro.launcher.service.ConfigPollingService;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.logging.Logger;

public final class TaskRunnable implements Runnable {
  /**
   * Selects the branch in run. Values 0 to 8 are handled explicitly, and any other value runs the
   * timed-queue loop.
   */
  public final int kind;
  public final Object target;

  public TaskRunnable(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Runs under the store's lock, and only when the store is dirty and not closed. It drains
   * pending work, then flushes if the store asks for it. A drain failure marks the store failed. A
   * flush failure marks it broken and gives it a new sink built over BufferedStore.DISCARD_SINK.
   */
  private final void flushStore() {
    BufferedStore store;
    store = (BufferedStore) target;
    synchronized (store) {
      BufferedStore s = (BufferedStore) target;
      // Same as dirty && !closed; the non-short-circuit | simply evaluates both flags.
      if (!(!s.dirty | s.closed)) {
        try {
          if (false) throw (IOException) null;
          s.drain();
        } catch (IOException e) {
          ((BufferedStore) target).failed = true;
        }

        try {
          // Pending is reset only after flush returns, so a throwing flush leaves the count
          // intact.
          if (((BufferedStore) target).shouldFlush()) {
            ((BufferedStore) target).flush();
            ((BufferedStore) target).pending = 0;
          }
        } catch (IOException e) {
          BufferedStore s2 = (BufferedStore) target;
          s2.broken = true;
          FileSystem clock = BufferedStore.DISCARD_SINK;
          Logger logger = Logging.LOGGER;
          s2.sink = new RealBufferedSink(clock);
        }
      }
    }
  }

  /**
   * Under the list's lock, advances to the next bitmap with modulo wrap-around: with 3 bitmaps,
   * index 2 becomes 0. With one or no bitmaps the image is left alone. The task always reposts
   * itself; for example, an interval of 5 seconds becomes 5000 ms.
   */
  private final void rotateScreensaver() {
    synchronized (((ScreensaverActivity) target).bitmaps) {
      if (((ScreensaverActivity) target).bitmaps.size() > 1) {
        ScreensaverActivity screensaver = (ScreensaverActivity) target;
        screensaver.currentIndex = (screensaver.currentIndex + 1) % screensaver.bitmaps.size();
        ScreensaverActivity next = (ScreensaverActivity) target;
        next.imageView.setImageBitmap((Bitmap) next.bitmaps.get(next.currentIndex));
      }
    }
    ScreensaverActivity screensaver = (ScreensaverActivity) target;
    screensaver.handler.postDelayed(this, screensaver.intervalSeconds * 1000L);
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        // Priority 10 is THREAD_PRIORITY_BACKGROUND, so the wrapped runnable runs at lowered
        // priority on this thread.
        android.os.Process.setThreadPriority(10);
        ((Runnable) target).run();
        break;
      }
      case 1: {
        ImageDataHolder holder = (ImageDataHolder) target;
        holder.getClass();
        // Returns only when interrupted; each reference is released as the queue hands it out.
        while (true) {
          try {
            while (true) {
              holder.release((ResourceWeakRef) ((ReferenceQueue) holder.extra).remove());
            }
          } catch (InterruptedException e) {
            // Restores the interrupt flag before returning, so code further up the thread can
            // still see the interrupt.
            Thread.currentThread().interrupt();
            return;
          }
        }
      }

      case 2: {
        ConfigPollingService service = (ConfigPollingService) target;
        // While polling is set, a message is posted for a non-empty device id. The task reposts
        // itself every 10000 ms even when the id is missing or the post throws. Clearing polling
        // stops the cycle at its next run.
        if (service.polling) {
          String deviceId = service.deviceId;
          if (deviceId != null && !deviceId.isEmpty()) {
            try {
              ApiService.postMessageAsync(service.deviceId, new ActionClickListener(0, service));
            } catch (Exception e) {
              e.getMessage();
            }
          }
          service.handler.postDelayed(this, 10000L);
        }
        break;
      }
      case 3: {
        PoolAllocator pool = (PoolAllocator) target;
        pool.getClass();
        if (Build.VERSION.SDK_INT > 25) {
          // Above API 25, top is limited to this process and sorted by CPU. Older versions run
          // plain top and pass its output to a different callback.
          PoolAllocator.runCommand("top -p " + android.os.Process.myPid() + " -o %CPU", new ActionClickListener(1, pool));
        } else {
          PoolAllocator.runCommand("top", new TopCallback(pool));
        }
        break;
      }
      case 4: {
        PlayerRef ref = (PlayerRef) target;
        int currentPositionWhenPlaying = ref.player.getCurrentPositionWhenPlaying();
        int duration = ref.player.getDuration();
        // A duration of 0 is treated as 1 to avoid division by zero. For example, position 30000
        // of 120000 gives 25.
        int percent = currentPositionWhenPlaying * 100 / (duration == 0 ? 1 : duration);
        ref.player.setProgressAndText();
        break;
      }
      case 5: {
        // 4 is View.INVISIBLE; three views are hidden.
        PlayerRef ref = (PlayerRef) target;
        ((JCVideoPlayerStandard) ref.player).bottomContainer.setVisibility(View.INVISIBLE);
        ((JCVideoPlayerStandard) ref.player).topContainer.setVisibility(View.INVISIBLE);
        ((JCVideoPlayerStandard) ref.player).startButton.setVisibility(View.INVISIBLE);

        JCVideoPlayerStandard player = (JCVideoPlayerStandard) ref.player;
        // 0 is View.VISIBLE; skipped in tiny-window mode (screen 3).
        if (player.currentScreen != 3) {
          player.bottomProgressBar.setVisibility(View.VISIBLE);
        }
        break;
      }
      case 6: {
        ImageRequestManager requests = (ImageRequestManager) target;
        requests.glide.registerRequestManager(requests);
        break;
      }
      case 7: {
        rotateScreensaver();
        break;
      }
      case 8: {
        flushStore();
        break;
      }
      default: {
        while (true) {
          // Asks the queue for the nanoseconds until its next item. A result of -1 ends the loop,
          // 0 asks again at once, and a positive delay waits on the queue's monitor for that long.
          long delay = ((TimedQueue) this.target).nextDelay(System.nanoTime());
          if (delay == -1L) {
            break;
          }

          if (delay > 0L) {
            long millis = delay / 1000000L;
            TimedQueue queue;
            queue = (TimedQueue) target;
            synchronized (queue) {
              TimedQueue q;
              InterruptedException e1;
              try {
                if (false) throw (InterruptedException) null;
                q = (TimedQueue) target;
              } catch (InterruptedException e2) {
                e1 = e2;
                continue;
              }

              int nanos;
              try {
                Long.signum(millis);
                // Splits the delay for Object.wait: 2500000 ns gives millis 2 and nanos 500000.
                nanos = (int) (delay - 1000000L * millis);
              } catch (Throwable e2) {
                throw new IllegalMonitorStateException();
              }

              try {
                // Waiting releases the queue's lock so other threads can add work and notify. A
                // caught interrupt just sends the loop back to ask for the next delay.
                q.wait(millis, nanos);
              } catch (InterruptedException e2) {
                e1 = e2;
              }
            }
          }
        }
      }
    }
  }
}
