package app.core;

import java.io.ByteArrayInputStream;

public abstract class SoapRequest extends HttpResponse2 {
    public XmlElement cachedResponse;

    public SoapRequest() {
        setContentType("text/xml; charset=\"utf-8\"");
        this.method = "POST";
    }

    /**
     * Synchronized so a successful parse happens only once. A parse failure is logged and leaves
     * the cache null, so the next call parses again.
     */
    public final synchronized XmlElement parseResponse() {
        XmlElement xmlElement = this.cachedResponse;
        if (xmlElement == null) {
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.body);
                this.cachedResponse = AppUtils.cachedDeviceInfo.parse(byteArrayInputStream);
            } catch (XmlParseException e) {
                ConsoleLogger.logException(e);
            }
            xmlElement = this.cachedResponse;
        }
        return xmlElement;
    }

    /**
     * Returns null when parsing failed or when the root element has no children.
     */
    public final XmlElement getFirstElement() {
        XmlElement xmlElementParseResponse = parseResponse();
        if (xmlElementParseResponse == null) {
            return null;
        }
        if (!xmlElementParseResponse.hasChildren()) {
            return null;
        }
        return xmlElementParseResponse.getChild(0);
    }
}
