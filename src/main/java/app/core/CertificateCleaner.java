package app.core;

import java.util.List;

/**
 * Reduces a server's certificate chain to the path up to a trusted root.
 */
public abstract class CertificateCleaner {
    public abstract List clean(String hostname, List chain);
}
