/*
 * Prepares an HTTP request with an empty body that targets a UPnP service's event subscription
 * URL. configureEventUrl turns the service's eventSubURL into the request path. It takes host and
 * port from the first usable base: the service device's URLBase, then the root device's URLBase,
 * then the root device's SSDP Location header, and finally the event URL itself when that URL is
 * absolute.
 */
package app.core;

import java.net.URL;

public final class EventSubscription extends HttpRequest {

    public EventSubscription() {
        this.setContentLength(0L);
    }

    public void configureEventUrl(UpnpService uPnP) {
        XmlNode serviceNode = uPnP.serviceNode;
        String eventSubURL = serviceNode.getChildValue("eventSubURL");
        this.path = eventSubURL;
        this.path = BaseRequest.toRelativeUrl(eventSubURL, true);
        String URLBase = uPnP.getDevice().getUrlBase();
        // A null or empty value counts as missing at every fallback step.
        if (URLBase == null || URLBase.length() <= 0) {
            Device description = uPnP.getRootDevice();
            if (description != null) {
                URLBase = description.getUrlBase();
            }
        }
        if (URLBase == null || URLBase.length() <= 0) {
            Device description = uPnP.getRootDevice();
            if (description != null) {
                SsdpMessage dataGram = description.getSsdpPacket();
                if (dataGram != null) {
                    URLBase = KeyValueLine.findValue(dataGram.getText(), "Location");
                } else {
                    description.getDeviceData();
                    URLBase = "";
                }
            }
        }
        boolean isHostName = false;
        if (URLBase == null || URLBase.length() <= 0) {
            try {
                URL url = new URL(eventSubURL);
                isHostName = true;
            } catch (Exception ex) {
            }
            if (isHostName) {
                URLBase = eventSubURL;
            }
        }
        String hostName = BaseRequest.getHost(URLBase);
        int port = BaseRequest.getPort(URLBase);
        this.setHost(port, hostName);
        this.requestHost = hostName;
        this.requestPort = port;
    }

    public EventSubscription(int ignored) {
    }
}
