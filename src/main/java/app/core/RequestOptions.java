/*
 * Equal only to another RequestOptions that ImageRequest's equality also accepts.
 */
package app.core;

public final class RequestOptions extends ImageRequest {
    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof RequestOptions) && super.equals(obj);
    }
}
