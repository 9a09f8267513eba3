package app.core;

/**
 * One name/value header of a SPDY header block.
 */
public final class Header {
    public final ByteString name;
    public final ByteString value;

    public Header(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
    }
}
