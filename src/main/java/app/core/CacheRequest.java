package app.core;

/**
 * An HTTP GET request for url; the disk cache keys responses by the url's MD5.
 */
public final class CacheRequest {
    public final UrlRecord url;

    public CacheRequest(UrlRecord url) {
        this.url = url;
    }
}
