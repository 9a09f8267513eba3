/*
 * Tests the player's licence request and its retry. The "player_auth_url" entry in the
 * "api_config" preferences sets where the request goes. One test points it at a local TestServer,
 * which answers 404; the other points it at a loopback port with no listener, which gives status
 * 0. After each answer a retry is queued on the main looper for AUTH_RETRY_MS later, so each test
 * resets mAuthStatus and advances the looper to see a second request.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.baidu.cyberplayer.core.BVideoView;
import com.zenvatro.launcher.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * The player licence request (a licence check): its server setting points it at the stand-in
 * server on 127.0.0.1, which has no licence to give. Refused or unreachable, it keeps asking.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAuthTest {
    TestServer server;

    /**
     * Stops the server even when a test fails.
     */
    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    static void setAuthUrl(String url) {
        // commit() writes at once, so the setting is in place before the view sends its request.
        RuntimeEnvironment.getApplication().getSharedPreferences("api_config", Context.MODE_PRIVATE).edit()
                .putString("player_auth_url", url).commit();
    }

    @Test
    public void shownPlayerAsksForItsLicenceAndAsksAgainWhenRefused() throws Exception {
        server = TestServer.start();
        setAuthUrl(server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BVideoView view = new BVideoView(activity);
        // -1 means no answer yet, so waitFor only sees the result of a new request.
        view.mAuthStatus = -1;
        // Attaching the view sends the request.
        activity.setContentView(view);
        // Waits until the 404 has arrived and the retry is queued on the view's handler.
        TestServer.waitFor(() -> view.mAuthStatus == 404 && view.mHandler.hasCallbacks(view.mAuthRequest));
        view.mAuthStatus = -1;
        ShadowLooper.idleMainLooper(BVideoView.AUTH_RETRY_MS, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> view.mAuthStatus == 404);
    }

    @Test
    public void unreachableLicenceServerIsAskedAgain() throws Exception {
        int closedPort;
        // The socket closes on leaving the block, leaving a loopback port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        setAuthUrl("http://127.0.0.1:" + closedPort);
        BVideoView view = new BVideoView(RuntimeEnvironment.getApplication());
        view.mAuthStatus = -1;
        // Runs the request directly on the test thread. A failed connection sets the status to 0.
        new PlayerAuthTask(view).run();
        assertEquals(0, view.mAuthStatus);
        view.mAuthStatus = -1;
        ShadowLooper.idleMainLooper(BVideoView.AUTH_RETRY_MS, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> view.mAuthStatus == 0);
    }
}
