/*
 * Tests VipActivity against a TestServer that is started before each test and stopped after it.
 * The status line must follow the server over saved state while the server answers and fall back
 * to saved preferences when it cannot be reached. Redeeming disables the button with a progress
 * label until the answer, shows the answer as a toast and sends a trimmed code with the device id.
 * An empty code is refused without any request.
 */
package com.zenvatro.launcher.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zenvatro.launcher.R;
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

import app.core.ApiService;
import app.core.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; @After stops it even when the test fails.
        server = TestServer.start();
        // The desktop has set the API client up before any settings screen opens.
        ApiService.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static VipActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(VipActivity.class, new Intent(app, VipActivity.class)).setup().get();
    }

    @Test
    public void statusFromServerAndRedeemIsRefused() throws Exception {
        // A VIP state saved earlier is overruled by the server, which grants none.
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        // A valid VIP state is saved before the screen opens, so the wait below passes only once
        // the server's answer has replaced it.
        prefs.saveVip(3, null, true);
        VipActivity vip = open();
        TestServer.waitFor(() -> !prefs.isVipValid());
        assertEquals("当前状态：未开通会员    基础版", vip.vipInfo.getText().toString());

        vip.codeInput.setText(" VIP-2024 ");
        vip.findViewById(R.id.btn_redeem).performClick();
        // Right after the click the button is disabled and shows the progress label; both revert
        // when the server's answer arrives.
        assertFalse(vip.redeemButton.isEnabled());
        assertEquals("兑换中...", vip.redeemButton.getText().toString());
        TestServer.waitFor(() -> vip.redeemButton.isEnabled());
        assertEquals("立即兑换", vip.redeemButton.getText().toString());
        assertEquals("授权码无效", ShadowToast.getTextOfLatestToast());
        // The server records each request body by path; the body is parsed as JSON to check the
        // fields sent.
        JSONObject sent = new JSONObject(server.server.received.get("/api/redeem/use"));
        // The surrounding spaces typed at the code input are trimmed before sending.
        assertEquals("VIP-2024", sent.getString("code"));
        assertEquals(vip.deviceId, sent.getString("deviceId"));
    }

    @Test
    public void emptyCodeAndServerDown() throws Exception {
        VipActivity vip = open();
        // Waiting for the first status keeps the startup request from overlapping the checks
        // below.
        TestServer.waitFor(() -> vip.vipInfo.length() > 0);

        // An empty code is refused on the spot, with nothing sent.
        vip.findViewById(R.id.btn_redeem).performClick();
        assertEquals("请输入授权码", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.redeemButton.isEnabled());
        // No body recorded for the redeem path means no request was sent.
        assertNull(server.server.received.get("/api/redeem/use"));

        // Unreachable server: the status comes from the saved state and the redeem button returns.
        server.stop();
        // commit() writes synchronously, so the screen opened next reads this saved state.
        UserPrefs.getInstance(vip).getPrefs().edit().putBoolean("vip_valid", true).putInt("vip_level", 1)
                .putString("vip_expire", "2030-05-01 12:00:00").commit();
        VipActivity offline = open();
        TestServer.waitFor(() -> offline.vipInfo.length() > 0);
        // Only the date of the saved expiry is shown: "2030-05-01 12:00:00" becomes "2030-05-01".
        assertEquals("当前状态：会员有效期至 2030-05-01    基础版", offline.vipInfo.getText().toString());
        offline.codeInput.setText("VIP-2024");
        offline.redeemButton.performClick();
        TestServer.waitFor(() -> offline.redeemButton.isEnabled());
        // With the server stopped, redeeming ends in the network-failure toast and the button is
        // enabled again.
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }
}
