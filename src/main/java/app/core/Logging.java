package app.core;

import java.util.logging.Logger;

/**
 * The logger of the I/O code.
 */
public final class Logging {
    public static final Logger LOGGER = Logger.getLogger("app.core.io");
}
