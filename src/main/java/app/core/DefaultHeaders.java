package app.core;

public final class DefaultHeaders extends HeadersBase {
    public DefaultHeaders(HeaderSource h) {
        super(h);
    }

    public DefaultHeaders() {
        add("Server", NetworkLogger.getServerName());
        add("", "");
    }
}
