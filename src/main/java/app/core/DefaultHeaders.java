package app.core;

public final class DefaultHeaders extends HeadersBase {
    public DefaultHeaders(SoapResponse h) {
        super(h);
    }

    public DefaultHeaders() {
        setHeader("Server", System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.0");
        setHeader("", "");
    }
}
