package app.core;

/**
 * A UPnP device: its description node within the root description document, whose userData keeps
 * the SSDP data it was found by.
 */
public final class Device {
    public final XmlNode root;
    public final XmlNode description;

    public Device(XmlNode root, XmlNode description) {
        this.root = root;
        this.description = description;
    }

    public String getUrlBase() {
        return root.getChildValue("URLBase");
    }

    public SsdpResponse getDeviceData() {
        if (!(description.userData instanceof SsdpResponse)) {
            description.userData = new SsdpResponse();
        }
        return (SsdpResponse) description.userData;
    }

    public SsdpMessage getSsdpPacket() {
        return getDeviceData().message;
    }
}
