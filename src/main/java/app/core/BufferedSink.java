package app.core;

/**
 * A sink that collects writes in its buffer and passes them on to the sink below; each write
 * returns this sink so calls can be chained.
 */
public interface BufferedSink extends DataSink {

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeByte(int b);

    BufferedSink writeShort(int s);

    BufferedSink writeUtf8(String string);

    BufferedSink writeHexadecimalUnsignedLong(long v);

    BufferedSink writeInt(int i);

    BufferedSink write(byte[] source);

    Buffer2 buffer();

    BufferedSink emitCompleteSegments();

    long writeAll(Source source);

}
