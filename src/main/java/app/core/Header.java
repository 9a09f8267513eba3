package app.core;

/**
 * One name/value header of a SPDY header block.
 */
public final class Header {
    public final ByteStringUtil name;
    public final ByteStringUtil value;

    public Header(ByteStringUtil name, ByteStringUtil value) {
        this.name = name;
        this.value = value;
    }
}
