package app.core;

/**
 * The stage that retries a call and follows redirects for client.
 */
public final class RetryInterceptor {
    public final HttpClient client;

    public RetryInterceptor(HttpClient client) {
        this.client = client;
    }
}
