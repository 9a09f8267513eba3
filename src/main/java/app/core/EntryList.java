package app.core;

import java.util.ArrayList;

/**
 * The image header parsers, in the order they are asked.
 */
public final class EntryList {
    public final ArrayList list = new ArrayList();
}
