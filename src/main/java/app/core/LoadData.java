package app.core;

/**
 * A model loader's answer: the key of the data and the fetcher that loads it.
 */
public final class LoadData {
    public final Key sourceKey;
    public final Fetcher fetcher;

    public LoadData(Key sourceKey, Fetcher fetcher) {
        this.sourceKey = sourceKey;
        this.fetcher = fetcher;
    }
}
