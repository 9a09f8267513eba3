/*
 * A BaseRequest subclass that also carries one parsed SsdpMessage.
 */
package app.core;

public final class SsdpResponse extends BaseRequest {
    public SsdpMessage message;
}
