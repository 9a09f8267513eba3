package app.core;

/**
 * A control reply: a SOAP reply read as the answer to one UPnP request.
 */
public class ControlResponse extends SoapResponse {
    public ControlResponse(SoapResponse response) {
        super(response);
        envelope = response.envelope;
    }

    public ControlResponse() {
        super(new HttpReply());
    }
}
