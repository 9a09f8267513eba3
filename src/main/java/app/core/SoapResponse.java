package app.core;

/**
 * A reply whose content is a SOAP envelope.
 */
public class SoapResponse extends HttpReply {
    public XmlNode envelope;

    /** Takes over the other reply's status, headers and content. */
    public SoapResponse(HttpReply reply) {
        copyFrom(reply);
        statusCode = reply.statusCode;
    }
}
