/*
 * Base HTTP request for SOAP calls. It defaults to POST with a UTF-8 XML content type and parses
 * its content bytes into an XML tree only when asked. getEnvelope parses once and caches the
 * result, and getBody returns the envelope's first child. buildSoapEnvelope creates a fresh
 * envelope for outgoing messages.
 */
package app.core;

import java.io.ByteArrayInputStream;

public abstract class SoapRequest extends HttpRequest {
    public XmlNode envelope;

    public SoapRequest() {
        setContentType("text/xml; charset=\"utf-8\"");
        this.method = "POST";
    }

    /**
     * Synchronized so that concurrent callers parse the content only once. On a parse error the
     * exception is logged, the cache stays null and the next call tries again.
     */
    public final synchronized XmlNode getEnvelope() {
        XmlNode xmlElement = this.envelope;
        if (xmlElement == null) {
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.content);
                this.envelope = XmlNode.PARSER.parseStream(byteArrayInputStream);
            } catch (ParseException e) {
                ConsoleLogger.logException(e);
            }
            xmlElement = this.envelope;
        }
        return xmlElement;
    }

    /**
     * Returns null when the content did not parse or the envelope has no children. Otherwise it
     * returns the first child, whatever its name.
     */
    public final XmlNode getBody() {
        XmlNode xmlElementParseResponse = getEnvelope();
        if (xmlElementParseResponse == null) {
            return null;
        }
        if (!xmlElementParseResponse.hasChildren()) {
            return null;
        }
        return xmlElementParseResponse.getChildAt(0);
    }

    /** A SOAP 1.1 envelope ("s:Envelope") holding an empty "s:Body". */
    public static XmlNode buildSoapEnvelope() {
        XmlNode envelope = new XmlNode("s:Envelope");
        envelope.setAttribute("xmlns:s", "http://schemas.xmlsoap.org/soap/envelope/");
        envelope.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
        XmlNode body = new XmlNode("s:Body");
        // The parent link and the child list are both set by hand, so each side of the tree link
        // is set explicitly.
        body.parent = envelope;
        envelope.children.add(body);
        return envelope;
    }
}
