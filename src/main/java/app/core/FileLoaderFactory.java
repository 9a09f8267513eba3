package app.core;

/**
 * Adds no behaviour. State and logic come from BaseFileLoaderFactory with this opener.
 */
public final class FileLoaderFactory extends BaseFileLoaderFactory {
    public FileLoaderFactory(PoolAllocator opener) {
        super(opener);
    }
}
