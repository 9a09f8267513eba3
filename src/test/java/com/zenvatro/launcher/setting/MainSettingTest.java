/*
 * Opens the desktop's settings menu through SettingsTest's helpers, follows the system-settings
 * button into MainSettingActivity, and checks its list. The checks cover the row count, the focus
 * on the first row, the clip-to-padding setting, the row labels and the Android settings action
 * that each row's click starts. TestServer runs for the length of each test.
 */
package com.zenvatro.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvatro.launcher.R;
import com.zenvatro.launcher.TestServer;
import com.zenvatro.launcher.home.HomeActivity;
import com.zenvatro.launcher.home.SettingsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainSettingTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowsShowFirstFocusedAndOpenTheirScreens() {
        HomeActivity home = SettingsTest.open();
        SettingsTest.menu(home).findViewById(R.id.btn_system_settings).performClick();
        // The button only records an intent in Robolectric; the settings screen is built from that
        // intent by hand on the next line.
        Intent intent = shadowOf(home).getNextStartedActivity();
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class, intent).setup().get();
        // Runs pending main-looper work so the rows are bound and focused before their view
        // holders are looked up.
        ShadowLooper.idleMainLooper();
        assertEquals(2, settings.recyclerView.getAdapter().getItemCount());
        View first = settings.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        View second = settings.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(first.isFocused());
        assertFalse("the focused, grown row draws over the list's padding", settings.recyclerView.getClipToPadding());
        assertEquals("网络设置", ((TextView) first.findViewById(R.id.tv_setting_name)).getText().toString());
        assertEquals("系统设置", ((TextView) second.findViewById(R.id.tv_setting_name)).getText().toString());
        first.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // second row's intent, not the first one's.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
        second.performClick();
        assertEquals("android.settings.SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
    }
}
