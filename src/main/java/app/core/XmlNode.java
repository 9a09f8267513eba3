/*
 * Tree of XML elements built from a DOM parse and written back as text. PARSER parses a stream
 * into a DOM document and converts its root with from, which recurses into child elements, links
 * each to its parent and joins text and CDATA into value. Lookups search only direct children;
 * toString serializes attributes, value and children recursively.
 */
package app.core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One XML element of a UPnP description or SOAP message: name, text value, attributes and child
 * elements. toString writes it back as XML.
 */
public class XmlNode {
    /** Parses with the platform's DOM parser; element names keep their prefixes ("s:Body"). */
    public static final ResourceParser PARSER = new ResourceParser() {
        @Override
        public XmlNode parseStream(InputStream in) throws ParseException {
            try {
                return from(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
            } catch (Exception e) {
                // Any parser or I/O failure, including parser configuration errors, is wrapped in
                // ParseException.
                throw new ParseException(e);
            }
        }
    };

    public String name;
    public String value = "";
    public XmlNode parent;
    public Object userData;
    public final ArrayList children = new ArrayList();
    /**
     * A linked map keeps attributes in insertion order, so toString writes them in parse order.
     */
    public final LinkedHashMap attributes = new LinkedHashMap();

    public XmlNode() {
    }

    public XmlNode(String name) {
        this.name = name;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public XmlNode getChildAt(int index) {
        return (XmlNode) children.get(index);
    }

    /** The first child with exactly this name, or null. */
    public XmlNode getChild(String name) {
        for (Object child : children) {
            if (name.equals(((XmlNode) child).name)) {
                return (XmlNode) child;
            }
        }
        return null;
    }

    /** The first child named name, with or without a namespace prefix ("Body" finds "s:Body"). */
    public XmlNode findChild(String name) {
        for (Object child : children) {
            String n = ((XmlNode) child).name;
            // The null check skips nodes made with the no-argument constructor.
            if (n != null && (n.equals(name) || n.endsWith(":" + name))) {
                return (XmlNode) child;
            }
        }
        return null;
    }

    /** The value of the child with this name, or null when there is none. */
    public String getChildValue(String name) {
        XmlNode child = getChild(name);
        // Null means no such child; an existing child without text gives "".
        return child == null ? null : child.value;
    }

    public static XmlNode from(Element element) {
        XmlNode node = new XmlNode(element.getTagName());
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            node.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (n instanceof Element) {
                XmlNode child = from((Element) n);
                // The parent link lets UpnpService walk up from a service node to the root.
                child.parent = node;
                node.children.add(child);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        // Whitespace-only text, e.g. indentation between child elements, becomes ""; other text is
        // kept untrimmed, so " 5 " stays " 5 ".
        node.value = text.toString().trim().isEmpty() ? "" : text.toString();
        return node;
    }

    static String escape(String s) {
        // & is replaced first so the ampersands of the later entities are not escaped again; null
        // becomes empty.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Object e : attributes.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            sb.append(' ').append(entry.getKey()).append("=\"").append(escape((String) entry.getValue())).append('"');
        }
        // The value is written before all children, so text that sat between child elements is not
        // kept in its original place.
        sb.append('>').append(escape(value));
        for (Object child : children) {
            // Appending a child calls its toString, which recurses down the tree.
            sb.append(child);
        }
        return sb.append("</").append(name).append('>').toString();
    }
}
