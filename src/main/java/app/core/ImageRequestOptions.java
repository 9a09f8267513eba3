package app.core;

/**
 * A free-standing set of request options, applied to a request builder.
 */
public class ImageRequestOptions extends ImageRequest {
}
