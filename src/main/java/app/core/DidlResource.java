package app.core;

/**
 * A res element of a DIDL-Lite item; protocolInfo reads "protocol:network:mime:extra".
 */
public final class DidlResource extends DidlElement {

    /** Field index of protocolInfo, or "" when it has fewer fields. */
    public String getProtocolField(int index) {
        String[] fields = getAttribute("protocolInfo").split(":", -1);
        return index < fields.length ? fields[index] : "";
    }

    /** A resource that can be fetched over HTTP. */
    public boolean isPrimary() {
        return "http-get".equals(getProtocolField(0));
    }
}
