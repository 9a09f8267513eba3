/*
 * Issues the request as a plain GET to its URL through a default Apache client created for this
 * call alone. The entity is buffered into memory before the response and client are closed, so the
 * caller can still read the body afterwards.
 */
package app.core;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * The last stage of the call chain: sends the request and reads the whole response.
 */
public final class ServerCallInterceptor {

    public HttpResponse call(CacheRequest request) {
        // The try-with-resources closes the client after the response is returned or an exception
        // is thrown.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            CloseableHttpResponse response = client.execute(new HttpGet(request.url.toString()));
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            response.close();
            return response;
        } catch (IOException e) {
            // An IOException from the connection or from buffering comes out as an unchecked
            // exception.
            throw new UncheckedIOException(e);
        }
    }
}
