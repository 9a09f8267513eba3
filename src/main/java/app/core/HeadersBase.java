package app.core;

/**
 * A control reply: a SOAP reply read as the answer to one UPnP request.
 */
public class HeadersBase extends SoapResponse {
    public HeadersBase(SoapResponse response) {
        super(response);
        envelope = response.envelope;
    }

    public HeadersBase() {
        super(new HttpReply());
    }
}
