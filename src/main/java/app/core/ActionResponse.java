/*
 * Control response for UPnP actions, either wrapping an existing SOAP response or built fresh.
 */
package app.core;

public final class ActionResponse extends ControlResponse {
    public ActionResponse(SoapResponse h) {
        super(h);
    }

    /**
     * The Server header joins the os.name and os.version system properties with the UPnP/1.0
     * token.
     */
    public ActionResponse() {
        setHeader("Server", System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.0");
        setHeader("", "");
    }
}
