package app.core;

/**
 * Basic callback contract.
 */
public interface ResultListener {

    /**
     * Receives one HttpRequest per call; nothing here checks it for null.
     */
    void onResult(HttpRequest request);
}
