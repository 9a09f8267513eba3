/*
 * SOAP request that starts empty or copies another request's content and output channel.
 */
package app.core;

public final class ActionRequest extends SoapRequest {
    public ActionRequest(HttpRequest other) {
        copyFrom(other);
        this.outputChannel = other.outputChannel;
    }

    public ActionRequest() {
    }
}
