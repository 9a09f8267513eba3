package app.core;

import java.util.ArrayList;

/**
 * A DIDL-Lite container: its child containers and items in document order.
 */
public final class DidlContainer extends DidlObject {
    public final ArrayList children = new ArrayList();

    public DidlObject getChild(int index) {
        return (DidlObject) children.get(index);
    }
}
