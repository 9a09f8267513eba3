/*
 * A BaseRequest that carries an XML config node, a connection handle and a name.
 */
package app.core;

public final class ProxyRequest extends BaseRequest {
    public XmlNode config;
    public ConnectionHandle host;
    public String name;
}
