package app.core;

import java.util.HashMap;

/**
 * An element of a DIDL-Lite document with its attributes and text.
 */
public class DidlElement {
    public String name;
    public String value = "";
    public final HashMap attributes = new HashMap();

    /** "" when the attribute is absent. */
    public String getAttribute(String name) {
        Object v = attributes.get(name);
        return v == null ? "" : (String) v;
    }
}
