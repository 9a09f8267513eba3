package app.core;

import java.io.IOException;

/**
 * Opens the data of a model (a data: url, a file) and closes it again.
 */
public interface DataOpener {
    Object open(Object source) throws IOException;

    void close(Object data) throws IOException;

    Class getDataClass();
}
