/*
 * Stand-in for Baidu cyberplayer's BVideoView (com.baidu.cyberplayer.core), which no registry
 * serves: the view side of PlayerController and of the player licence request (PlayerAuthTask),
 * with only the members the project's code uses.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.ErrorListener;
import app.InfoListener;
import app.PlayerState;
import app.VideoHost;
import app.core.CompletionListener;
import app.core.OnPreparedListener;
import app.core.PlayerAuthTask;

public class BVideoView extends FrameLayout implements VideoHost {
    /** Licence requests repeat at this interval: after a refusal or failure, and while licensed. */
    public static final long AUTH_RETRY_MS = 30 * 1000L;
    public static final long AUTH_RECHECK_MS = 60 * 60 * 1000L;

    private static String sAK;

    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public final PlayerController mController = new PlayerController();
    public final HttpClient mHttpClient = HttpClientBuilder.create().setConnectionManager(new PoolingHttpClientConnectionManager(
            RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", new TlsSocketFactory()).build())).build();
    public PlayerState mPlayerState = PlayerState.PLAYER_IDLE;
    public boolean mStarted;
    public boolean mPrepared;
    public String mCurrentSource;
    public double mPendingSeek;
    public ErrorListener mOnErrorListener;
    public InfoListener mOnInfoListener;
    public OnPreparedListener mOnPreparedListener;
    public CompletionListener mOnCompletionListener;
    /** HTTP status of the last licence answer; 0 until one arrives or when the request failed. */
    public volatile int mAuthStatus;
    /** Sends one licence request (PlayerAuthTask) off the main thread. */
    public final Runnable mAuthRequest = () -> new Thread(new PlayerAuthTask(this)).start();

    public BVideoView(Context context) {
        super(context);
        mController.mContext = context;
        mController.mVideoView = this;
        mController.mBackend = new PlayerBackend();
    }

    public static String getAK() {
        return sAK;
    }

    /** The licence is requested while the view is shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mAuthRequest);
        mAuthRequest.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAuthRequest);
        super.onDetachedFromWindow();
    }

    public void setPlayerState(PlayerState state) {
        mPlayerState = state;
    }

    /** Records the licence server's answer (null when the request failed) and asks again later. */
    public void onAuthResponse(HttpResponse response) {
        mAuthStatus = response == null ? 0 : response.getStatusLine().getStatusCode();
        if (response != null) {
            EntityUtils.consumeQuietly(response.getEntity());
        }
        mHandler.postDelayed(mAuthRequest, mAuthStatus == 200 ? AUTH_RECHECK_MS : AUTH_RETRY_MS);
    }

    /**
     * TLS with the platform's socket factory and hostname verifier. httpclient's own
     * SSLConnectionSocketFactory can't be used on Android: its hostname verifiers clash with the
     * platform's copies of org.apache.http.conn.ssl (NoSuchFieldError INSTANCE).
     */
    static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLPeerUnverifiedException("Host name '" + target + "' does not match the certificate");
            }
            return ssl;
        }
    }
}
