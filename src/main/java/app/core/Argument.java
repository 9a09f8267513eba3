package app.core;

/**
 * An argument of a UPnP action: its description node, with the current value kept in the node's
 * userData so every wrapper of the same node sees it.
 */
public final class Argument {
    public XmlNode node;

    /** A new argument with its own empty "argument" node. */
    public Argument() {
        this.node = new XmlNode("argument");
    }

    /** The caller sets node. */
    public Argument(int unused) {
    }

    public KeyValueLine getData() {
        if (!(node.userData instanceof KeyValueLine)) {
            node.userData = new KeyValueLine("");
        }
        return (KeyValueLine) node.userData;
    }

    public void setValue(String value) {
        getData().value = value;
    }
}
