package app.core;

/**
 * A service of a UPnP device, read from its service node (device/serviceList/service).
 */
public final class UpnpService {
    public final XmlNode serviceNode;

    public UpnpService(XmlNode serviceNode) {
        this.serviceNode = serviceNode;
    }

    XmlNode root() {
        XmlNode node = serviceNode;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    /** The device whose serviceList holds this service. */
    public Device getDevice() {
        return new Device(root(), serviceNode.parent.parent);
    }

    /** The top-level device of the description document. */
    public Device getRootDevice() {
        return new Device(root(), root().getChild("device"));
    }
}
