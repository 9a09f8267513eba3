/*
 * Reacts to a home-screen dialog's dismissal according to kind. Kind 0 clears the settings dialog
 * unless a resume refresh is pending. Any other kind posts HomeActionRunnable action 18 after
 * 300000 ms, which is five minutes.
 */
package app.core;

import android.content.DialogInterface;

import com.zenvatro.launcher.home.HomeActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
  public final HomeActivity activity;
  public DismissListener(HomeActivity activity, int kind ) { this.kind = kind;this.activity = activity;}
  @Override
  public final void onDismiss(DialogInterface dialog) {
      switch (kind)
      {
          case 0:
              if (!activity.resumeRefresh) {
                  activity.settingsDialog = null;
              }
              break;
          default:
              activity.uiHandler.postDelayed(new HomeActionRunnable(activity, 18), 300000L);
              break;
      }

  }
}
