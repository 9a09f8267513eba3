package app.core;

/**
 * Told when a phone has bound to the QR upload session.
 */
public interface BindListener {
    void onBound();
}
