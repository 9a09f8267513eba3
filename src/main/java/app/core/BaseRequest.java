package app.core;

import java.net.URL;

/**
 * Base of the data a UPnP node carries in its userData (DefaultSubscription, ProxyRequest,
 * SsdpResponse), with the URL helpers of the UPnP stack.
 */
public class BaseRequest {

    /**
     * The path of an absolute URL (with its query when withParam), or the URI itself with a
     * leading "/". A trailing "/" of an absolute URL's path is dropped.
     */
    public static String toRelativeUrl(String uri, boolean withParam) {
        String ret = uri;
        try {
            URL url = new URL(uri);
            ret = url.getPath();
            if (withParam && url.getQuery() != null && url.getQuery().length() > 0) {
                ret = ret + "?" + url.getQuery();
            }
            if (ret.endsWith("/")) {
                ret = ret.substring(0, ret.length() - 1);
            }
        } catch (Exception notAbsolute) {
            if (uri != null && uri.length() > 0 && uri.charAt(0) != '/') {
                ret = "/" + uri;
            }
        }
        return ret;
    }

    /** The host of an absolute URL, or "" when it does not parse. */
    public static String getHost(String urlString) {
        try {
            return new URL(urlString).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /** The port of an absolute URL; 80 when it names none or does not parse. */
    public static int getPort(String urlString) {
        try {
            int port = new URL(urlString).getPort();
            return port == -1 ? 80 : port;
        } catch (Exception e) {
            return 80;
        }
    }
}
