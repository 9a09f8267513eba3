package app.core;

/**
 * Basic callback contract.
 */
public interface ResultListener {

    /**
     * Receives one HttpResponse2 per call; nothing here checks it for null.
     */
    void onResult(HttpResponse2 response);
}
