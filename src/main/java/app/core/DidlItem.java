package app.core;

import java.util.ArrayList;

/**
 * A DIDL-Lite item: property elements (dc:title, upnp:storageUsed, res, ...) and its res
 * resources.
 */
public final class DidlItem extends DidlObject {
    public final ArrayList properties = new ArrayList();
    public final ArrayList resources = new ArrayList();

    public DidlElement getElement(String name) {
        for (Object p : properties) {
            if (name.equals(((DidlElement) p).name)) {
                return (DidlElement) p;
            }
        }
        return null;
    }

    /** The text of the first property of that name, or null. */
    public String getProperty(String name) {
        DidlElement element = getElement(name);
        return element == null ? null : element.value;
    }
}
