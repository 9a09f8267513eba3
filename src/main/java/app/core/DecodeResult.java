package app.core;

/**
 * A model loader's answer: the key of the data and the fetcher that loads it.
 */
public final class DecodeResult {
    public final Charsets sourceKey;
    public final Fetcher fetcher;

    public DecodeResult(Charsets sourceKey, Fetcher fetcher) {
        this.sourceKey = sourceKey;
        this.fetcher = fetcher;
    }
}
