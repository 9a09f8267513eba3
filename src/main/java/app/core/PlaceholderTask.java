/*
 * Sets a placeholder look on an ImageView, choosing what to show by mode. Mode 0 shows the
 * launcher icon, mode 1 a dark grey background, and modes 2, 3 and any other value the same red
 * background.
 */
package app.core;

import android.widget.ImageView;

import com.zenvatro.launcher.R;

public final class PlaceholderTask implements Runnable {

    public final int mode;

    public final ImageView target;

    public PlaceholderTask(ImageView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                target.setImageResource(R.mipmap.ic_launcher); // 默认图标
            }
            case 1 -> {
                target.setBackgroundColor(0xFF333333); // 深灰 #333333
            }
            case 2 -> {
                target.setBackgroundColor(0xFFFF5555); // 红色 #FF5555
            }
            case 3 -> {
                target.setBackgroundColor(0xFFFF5555); // 红色 #FF5555
            }
            default -> {
                target.setBackgroundColor(0xFFFF5555); // 红色 #FF5555
            }
        }
    }
}
