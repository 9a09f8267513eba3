/*
 * Drives DeviceActivationActivity against a StubServer started for each test, with the secure
 * ANDROID_ID fixed so that the device id on screen and the deviceId in the posted body can be
 * matched exactly. open builds the activity with the new-task and clear-task flags and waits until
 * its form exists. Each test then types a code, clicks activate and checks the button, the
 * progress bar, the status text and the request body the server recorded. The network-failure case
 * stops the server first, so the next post cannot connect.
 */
package com.zenvatro.launcher.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.zenvatro.launcher.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The id has to be in place before open runs, since the form's device id line and the
        // posted deviceId are both compared to this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Started as the desktop's device check starts it when the server refuses the device. */
    static DeviceActivationActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DeviceActivationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        DeviceActivationActivity act = Robolectric.buildActivity(DeviceActivationActivity.class, intent).setup().get();
        // activateButton can still be null right after setup, so the main looper is idled until it
        // exists; reading the view straight after setup could throw.
        TestServer.waitFor(() -> act.activateButton != null);
        return act;
    }

    @Test
    public void refusedDeviceShowsFormAndCodeIsRefused() throws Exception {
        DeviceActivationActivity act = open();
        assertEquals("设备ID: a1b2c3d4", act.deviceIdView.getText().toString());
        assertEquals("请输入授权码激活设备", act.statusView.getText().toString());
        // The default passed is true, so this passes only when the stored flag is present and
        // false.
        assertFalse(act.getSharedPreferences("activation", 0).getBoolean("activated", true));

        act.codeInput.setText("ACT-42");
        act.activateButton.performClick();
        // Checked straight after the click, before any idling, so the test sees the in-flight
        // state: the button is disabled and the progress bar is visible.
        assertFalse(act.activateButton.isEnabled());
        assertEquals(View.VISIBLE, act.progressBar.getVisibility());
        TestServer.waitFor(() -> act.activateButton.isEnabled());
        assertEquals("激活码无效", act.statusView.getText().toString());
        assertEquals(View.GONE, act.progressBar.getVisibility());
        JSONObject sent = new JSONObject(server.server.received.get("/api/device/activate"));
        assertEquals("ACT-42", sent.getString("code"));
        assertEquals("a1b2c3d4", sent.getString("deviceId"));

        // A full back press, down then up, must leave the activity running while the device is
        // still unactivated.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(act.isFinishing());
    }

    @Test
    public void emptyCodeAndNetworkFailure() throws Exception {
        DeviceActivationActivity act = open();
        // A code of only spaces is expected to be refused locally with a toast and no request; the
        // null lookup below proves nothing reached /api/device/activate.
        act.codeInput.setText("   ");
        act.activateButton.performClick();
        assertEquals("请输入授权码", ShadowToast.getTextOfLatestToast());
        assertTrue(act.activateButton.isEnabled());
        assertNull(server.server.received.get("/api/device/activate"));

        // With the server stopped the next click cannot connect, and the test expects the status
        // text and a toast that starts with the same message.
        server.stop();
        act.codeInput.setText("ACT-42");
        act.activateButton.performClick();
        TestServer.waitFor(() -> act.activateButton.isEnabled());
        assertEquals("网络连接失败", act.statusView.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败: "));

        // The device check itself failing still shows the form.
        assertEquals("设备ID: a1b2c3d4", open().deviceIdView.getText().toString());
    }
}
