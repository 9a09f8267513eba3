/*
 * Loads an image stream over HttpURLConnection and hands it to the callback, or reports the
 * IOException. loadWithRedirects follows each 3xx reply itself by recursion, resolving Location
 * against the current URL and counting hops. connection and stream hold the current request's
 * resources until cleanup closes them. cancel only sets a flag, which is checked once the response
 * stream is open.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an http(s) image: GET with the given connect/read timeout, following up to 5
 * redirects; a non-2xx status fails the load.
 */
public final class TimeoutFetcher implements Fetcher {
    public final ModelUrl url;
    public final int timeout;
    public HttpURLConnection connection;
    public InputStream stream;
    public volatile boolean isCancelled;

    public TimeoutFetcher(ModelUrl url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {
        try {
            callback.onDataReady(loadWithRedirects(url.toURL(), 0));
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    public InputStream loadWithRedirects(URL address, int redirects) throws IOException {
        // redirects counts the hops already taken, so calls with 0 to 4 proceed and at most five
        // redirects are followed before this throws.
        if (redirects >= 5) {
            throw new IOException("Too many (> 5) redirects!");
        }
        connection = (HttpURLConnection) address.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Redirects are followed below so that every hop gets the same timeouts and counts toward
        // the cap.
        connection.setInstanceFollowRedirects(false);
        connection.connect();
        // HttpURLConnection's getInputStream throws an IOException for a 4xx or 5xx status, so
        // those fail here, before the status check.
        stream = connection.getInputStream();
        // If cancelled by now, the callback in loadData receives null.
        if (isCancelled) {
            return null;
        }
        int status = connection.getResponseCode();
        // Integer division groups statuses, e.g. 204 gives 2 and 302 gives 3.
        if (status / 100 == 2) {
            return stream;
        }
        if (status / 100 == 3) {
            String location = connection.getHeaderField("Location");
            if (location == null || location.isEmpty()) {
                throw new IOException("Received empty or null redirect url");
            }
            // A relative Location such as "/img.png" resolves against the current address.
            URL redirect = new URL(address, location);
            // Closes this hop's stream and connection before the recursive call replaces the
            // fields.
            cleanup();
            return loadWithRedirects(redirect, redirects + 1);
        }
        throw new IOException("Http request failed with status code: " + status);
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        connection = null;
    }

    @Override
    public void cancel() {
        // A request already in progress runs on until the check after its stream opens.
        isCancelled = true;
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public int getDataSource() {
        return 2;
    }
}
