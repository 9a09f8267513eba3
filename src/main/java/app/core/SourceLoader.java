package app.core;

/**
 * The state of fetching a load's source data: the load in flight, data parked for the disk cache,
 * and who is told when data is ready.
 */
public final class SourceLoader {
    public DecodeParams helper;
    public FetcherReadyCallback callback;
    public volatile LoadData loadingData;
    public Object dataToCache;
    public DataCacheKey originalKey;
}
