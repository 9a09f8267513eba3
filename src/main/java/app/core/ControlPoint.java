package app.core;

import java.net.URL;
import java.util.ArrayList;

/**
 * A UPnP control point's device list: alive notices add the device described at their LOCATION,
 * byebye notices remove it.
 */
public final class ControlPoint {
    public final ArrayList devices = new ArrayList();

    public static void checkDevice(Device device) {
        if (device == null) {
            throw new NullPointerException("device");
        }
    }

    /** The UDN part of a USN: "uuid:abc::urn:x" gives "uuid:abc". */
    static String udnOf(String usn) {
        int end = usn.indexOf("::");
        return (end < 0 ? usn : usn.substring(0, end)).trim();
    }

    public synchronized Device findDevice(String udn) {
        for (Object d : devices) {
            XmlNode node = ((Device) d).description;
            if (node != null && udn.equals(node.getChildValue("UDN"))) {
                return (Device) d;
            }
        }
        return null;
    }

    public synchronized void removeDevice(Device device) {
        devices.remove(device);
    }

    /**
     * A device not yet known is fetched from the LOCATION of the notice and kept with the notice.
     * A known device only gets the newer notice.
     */
    public void onDeviceAlive(SsdpMessage message) {
        Device device = findDevice(udnOf(message.getUsn()));
        if (device == null) {
            try {
                XmlNode root = XmlNode.PARSER.parseUrl(new URL(KeyValueLine.findValue(message.getText(), "LOCATION")));
                device = new Device(root, root.getChild("device"));
            } catch (Exception e) {
                ConsoleLogger.logException(e);
                return;
            }
            synchronized (this) {
                devices.add(device);
            }
        }
        device.getDeviceData().message = message;
    }
}
