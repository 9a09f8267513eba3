package app.core;

public final class CopyRequest extends SoapRequest {
    public CopyRequest(HttpRequest other) {
        // Copies the other request's fields, then also takes over its output channel.
        copyFrom(other);
        this.outputChannel = other.outputChannel;
    }

    public CopyRequest() {
    }
}
