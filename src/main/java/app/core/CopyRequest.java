package app.core;

public final class CopyRequest extends SoapRequest {
    public CopyRequest(HttpResponse2 other) {
        // Copies the other request's fields, then also takes over its output channel.
        copyFrom(other);
        this.outputChannel = other.outputChannel;
    }

    public CopyRequest() {
    }
}
