/*
 * Turns a dialog button click into a home-screen action chosen by kind. The retry and VIP kinds
 * dismiss the dialog first, the wallpaper QR kind leaves it showing, and the default passes it to
 * the server settings dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.vip.VipActivity;

/**
 * Dialog buttons on the home screen: 0 retry loading, 4 retry the licence check, 1 and 6 server
 * settings, 2 wallpaper upload by QR code, 5 open VIP.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final Dialog dialog;
    public final int kind;

    public DialogActionClickListener(HomeActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity activity = this.activity;
        switch (kind) {
            case 0:
                dialog.dismiss();
                activity.loadContent(0);
                return;
            case 4:
                dialog.dismiss();
                activity.authenticate();
                return;
            case 2:
                // The current dialog is not dismissed here; the QR dialog is shown while it stays
                // open.
                new QrCodeDialog(activity, "wallpaper").show();
                return;
            case 5:
                dialog.dismiss();
                // The flag is set before the VIP screen starts, so it is already true when the
                // home activity later resumes.
                activity.resumeRefresh = true;
                activity.startActivity(new Intent(activity, VipActivity.class));
                return;
            // Kinds 1 and 6, and any unlisted kind such as 3, arrive here without a dismiss, and
            // the dialog is handed to showServerSettingsDialog.
            default:
                activity.showServerSettingsDialog(dialog);
                return;
        }
    }
}
