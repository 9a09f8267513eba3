package app.core;

/**
 * A source that can be read as text lines and decimal numbers.
 */
public interface BufferedSource extends Source {
    long readLong();

    String readLine();
}
