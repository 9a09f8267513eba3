package app.core;

import java.io.IOException;

/**
 * IOException subtype with no extra state; callers can tell it apart only by type.
 */
public final class StreamException2 extends IOException {

}
