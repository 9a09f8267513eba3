/*
 * Checks that AppUninstall lists only the installed, non-system apps that are named either in
 * push_apps "packages" or in a store_apps "installed" record, and that clicking a row starts
 * ACTION_DELETE for that row's package. installApp registers each package as launchable in the
 * shadowed package manager before the activity is built. The second test installs a package after
 * the activity is up and sends ACTION_PACKAGE_ADDED to check that the list is rebuilt.
 */
package com.zenvatro.launcher.app;

import static com.zenvatro.launcher.TestServer.installApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.core.AppBean;

import com.zenvatro.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppUninstallTest {

    /**
     * Package names are sorted so the assertions do not depend on the order in which the activity
     * fills apps.
     */
    static List<String> listed(AppUninstall activity) {
        ArrayList<String> names = new ArrayList<>();
        for (Object o : activity.apps) {
            names.add(((AppBean) o).packageName);
        }
        names.sort(null);
        return names;
    }

    @Test
    public void listsPushedAndStoreAppsAndUninstallsOnClick() {
        Context context = RuntimeEnvironment.getApplication();
        installApp("com.hotel.pushed", "Pushed", false);
        installApp("com.hotel.store", "Store", false);
        installApp("com.hotel.other", "Other", false);
        installApp("com.hotel.system", "System", true);
        // com.hotel.system is in the push set but carries FLAG_SYSTEM, and com.hotel.other is in
        // neither set, so only com.hotel.pushed and com.hotel.store are expected.
        context.getSharedPreferences("push_apps", 0).edit()
                .putStringSet("packages", new HashSet<>(Arrays.asList("com.hotel.pushed", "com.hotel.system"))).commit();
        context.getSharedPreferences("store_apps", 0).edit()
                .putStringSet("installed", new HashSet<>(Arrays.asList("Store|com.hotel.store|1.0|icon.png|1"))).commit();

        ActivityController<AppUninstall> controller = Robolectric.buildActivity(AppUninstall.class).setup();
        AppUninstall activity = controller.get();
        assertEquals(Arrays.asList("com.hotel.pushed", "com.hotel.store"), listed(activity));

        ListView list = activity.findViewById(R.id.app_uninstall_lv);
        // A ListView creates no child views until it is measured and laid out; without these two
        // calls getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView firstName = list.getChildAt(0).findViewById(R.id.item_app_uninstall_name);
        assertEquals(((AppBean) activity.apps.get(0)).name, firstName.getText().toString());

        // Clicking position 1 and expecting the package of apps.get(1) ties row positions to
        // indexes in apps.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + ((AppBean) activity.apps.get(1)).packageName), uninstall.getData());
    }

    @Test
    public void listFollowsPackageBroadcasts() {
        Context context = RuntimeEnvironment.getApplication();
        installApp("com.hotel.pushed", "Pushed", false);
        // com.hotel.later is in the push set but not installed yet, so only one app is listed at
        // first.
        context.getSharedPreferences("push_apps", 0).edit()
                .putStringSet("packages", new HashSet<>(Arrays.asList("com.hotel.pushed", "com.hotel.later"))).commit();
        ActivityController<AppUninstall> controller = Robolectric.buildActivity(AppUninstall.class).setup();
        assertEquals(1, controller.get().apps.size());

        installApp("com.hotel.later", "Later", false);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.hotel.later")));
        // The broadcast is delivered on the main looper, so idling it lets the receiver run before
        // the list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("com.hotel.later", "com.hotel.pushed"), listed(controller.get()));
    }
}
