/*
 * Opens the system uninstall prompt for the app at the clicked list position.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zenvatro.launcher.app.AppUninstall;

/**
 * Uninstall list click: asks the system to uninstall the clicked app.
 */
public final class AppItemClickListener implements AdapterView.OnItemClickListener {
    public final AppUninstall activity;

    public AppItemClickListener(AppUninstall appUninstall) {
        this.activity = appUninstall;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes activity.apps directly, so that list must be in the same order as the
        // adapter's items.
        AppBean app = (AppBean) this.activity.apps.get(position);
        // The Uri has the form package:com.example.app, which ACTION_DELETE expects.
        this.activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
    }
}
