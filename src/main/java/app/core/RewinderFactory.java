/*
 * Makes a DataRewinder for given data and names the data class it serves.
 */
package app.core;

public interface RewinderFactory {
    DataRewinder createHandle(Object data);

    Class getDataClass();
}
