package app.core;

/**
 * Pairs a handle factory with the data class it reports.
 */
public interface Mapper {
    DataHandle createHandle(Object data);

    Class getDataClass();
}
