/*
 * Calls a UPnP action as a SOAP request, working directly from two parsed description nodes:
 * actionNode for the action and serviceNode for its service. Argument lookups rebuild the argument
 * list from the action's argumentList element on every call, so setArgument and getArgument go
 * through findArgument and getArguments each time. invoke sends the in-direction arguments to the
 * service's control URL and records either a UPnP fault code or the HTTP status in actionError. On
 * success it passes the reply's values to setValues on a fresh argument list. actionError must be
 * assigned before invoke runs.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpnpActionInvoker {

    public XmlNode actionNode;
    public XmlNode serviceNode;

    public final String getActionName() {
        return this.actionNode.getChildValue("name");
    }

    /**
     * Only child elements named argument are wrapped, and each Argument holds the existing node
     * rather than a copy; an action without an argumentList element gives an empty list.
     */
    public final ArgumentList getArguments() {
        ArgumentList arguments = new ArgumentList(1);
        XmlNode argument_list = this.actionNode.getChild("argumentList");
        if (argument_list == null) {
            return arguments;
        }
        int nKids = argument_list.children.size();
        for (int nArgument = 0; nArgument < nKids; nArgument++) {
            XmlNode argument = argument_list.getChildAt(nArgument);
            if ("argument".equals(argument.name)) {
                Argument new_argument = new Argument(0);
                new_argument.node = argument;
                arguments.add(new_argument);
            }
        }
        return arguments;
    }

    public final void setArgument(String name, String value) {
        Argument arg = this.findArgument(name);
        if (arg == null) {
            return;
        }
        arg.setValue(value);
    }

    public final String getArgument(String name) {
        String value = "";
        Argument arg = this.findArgument(name);
        // A missing argument gives the empty string, not null.
        if (arg == null)
            return value;
        return arg.getData().value;
    }

    public final int getArgumentInt(String name) {
        int value = 0;
        Argument arg = this.findArgument(name);
        // A missing argument and an unparsable value such as "abc" both give 0.
        if (arg == null)
            return value;
        String value_string = arg.getData().value;
        try {
            value = Integer.parseInt(value_string);
        } catch (Exception ex) {
        }
        return value;
    }

    public final boolean invoke() {
        // argumentList is kept to receive the reply's values at the end; arguments is a second,
        // separate list used only to pick out the inputs.
        ArgumentList argumentList = getArguments();
        ArgumentList arguments = this.getArguments();
        int size = arguments.size();
        ArgumentList inArguments = new ArgumentList(1);
        for (int i = 0; i < size; i++) {
            Argument arg = (Argument) arguments.get(i);
            String direction = arg.node.getChildValue("direction");
            // A missing direction element counts as not input, and the match ignores case, so "IN"
            // also counts.
            boolean isIn = direction == null ? false : direction.equalsIgnoreCase("in");
            if (isIn) {
                inArguments.add(arg);
            }
        }
        String hostName = null;
        int port = 0;
        ActionRequest copy = new ActionRequest();
        XmlNode service = this.serviceNode;
        UpnpService uPnP = new UpnpService(service);
        XmlNode serviceNode = uPnP.serviceNode;
        String controlURL = service.getChildValue("controlURL");
        Device description = uPnP.getRootDevice();
        String URLBase = description.getUrlBase();
        if (URLBase != null && URLBase.length() > 0) {
            try {
                URL uRLBase = new URL(URLBase);
                String path = uRLBase.getPath();
                int pathLen = path.length();
                if (0 < pathLen && (1 < pathLen || path.charAt(0) != '/')) {
                    controlURL = path + controlURL;
                }
            } catch (MalformedURLException ex) {
            }
        }
        copy.path = controlURL;
        String path = BaseRequest.toRelativeUrl(controlURL, true);
        copy.path = path;
        // An absolute controlURL carries its own host and port; a relative one is blanked so the
        // lookups below supply the location.
        boolean isHostName = false;
        try {
            URL uRL = new URL(controlURL);
            isHostName = true;
        } catch (Exception ex) {
        }
        if (!isHostName) {
            controlURL = "";
        }
        String location = controlURL;
        if (location == null || location.length() <= 0) {
            location = uPnP.getRootDevice().getUrlBase();
        }
        // Last fallback is the Location header of the root device's SSDP packet, or an empty
        // location when no packet is stored.
        if (location == null || location.length() <= 0) {
            description = uPnP.getRootDevice();
            SsdpMessage dataGram = description.getSsdpPacket();
            if (dataGram != null) {
                location = KeyValueLine.findValue(dataGram.getText(), "Location");
            } else {
                description.getDeviceData();
                location = "";
            }
        }
        hostName = BaseRequest.getHost(location);
        port = BaseRequest.getPort(location);
        copy.setHost(port, hostName);
        copy.requestHost = hostName;
        copy.requestPort = port;
        copy.envelope = SoapRequest.buildSoapEnvelope();
        // body holds the envelope root and action holds the SOAP Body element; the action element
        // built next goes under the Body, and the root is what gets serialized.
        XmlNode body = copy.getEnvelope();
        XmlNode action = copy.getBody();
        String actionName = this.getActionName();
        String serviceType = serviceNode.getChildValue("serviceType");
        XmlNode node = new XmlNode();
        // The element is named u:ActionName, with the service type bound to the u prefix, and gets
        // one child per input argument carrying that argument's name and value.
        node.name = TextUtil.join("u:", actionName);
        String xmlnsLabel = "xmlns:".concat("u");
        node.setAttribute(xmlnsLabel, serviceType);
        int nKids = inArguments.size();
        for (int lnNode = 0; lnNode < nKids; lnNode++) {
            Argument arg = (Argument) inArguments.get(lnNode);
            XmlNode argappxml = arg.node;
            XmlNode child = new XmlNode();
            child.name = argappxml.getChildValue("name");
            child.value = arg.getData().value;
            child.parent = node;
            node.children.add(child);
        }
        node.parent = action;
        action.children.add(node);
        String SOAPType = "\"";
        String xmlVersion = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
        copy.setContent((xmlVersion + body.toString()).getBytes(ByteUtils.UTF_8), true);
        // The SOAPACTION value is the quoted pair serviceType#actionName.
        copy.setStringHeader("SOAPACTION", SOAPType + serviceNode.getChildValue("serviceType") + "#" + this.getActionName() + SOAPType, SOAPType, SOAPType);
        // Sent to the host and port resolved above.
        HttpReply httpResult = copy.fetch(copy.requestPort, copy.requestHost);
        httpResult.setContent(httpResult.getContentString().getBytes(), true);
        SoapResponse response = new SoapResponse(httpResult);
        // A fresh empty envelope is kept when the reply has no body or fails to parse; parse
        // errors are only logged.
        response.envelope = SoapRequest.buildSoapEnvelope();
        response.setContentType("text/xml; charset=\"utf-8\"");
        byte[] content = response.content;
        int contentLength = content.length;
        if (0 < contentLength) {
            try {
                ByteArrayInputStream is = new ByteArrayInputStream(content);
                response.envelope = XmlNode.PARSER.parseStream(is);
            } catch (Exception ex) {
                ConsoleLogger.logException(ex);
            }
        }
        ActionResponse copyRep = new ActionResponse(response);
        copyRep.envelope = response.envelope;
        copyRep.setContentType("text/xml; charset=\"utf-8\"");
        copyRep.setHeader("EXT", "");
        XmlNode dataNode = this.actionNode;
        DefaultSubscription subscription = (DefaultSubscription) dataNode.userData;
        // An empty userData slot is filled with a DefaultSubscription; an existing one is left in
        // place.
        if (subscription == null) {
            dataNode.userData = new DefaultSubscription();
        }
        XmlNode envelope = copyRep.envelope;
        XmlNode bodyNode = null;
        XmlNode faultNode = bodyNode;
        XmlNode detailNode = faultNode;
        XmlNode upnpErrorNode = detailNode;
        XmlNode errorCodeNode = upnpErrorNode;
        // Walks Body, Fault, detail, UPnPError and errorCode in turn; any missing step leaves
        // errorCode at -1, as does a non-numeric code.
        if (envelope != null) {
            bodyNode = envelope.findChild("Body");
        }
        if (bodyNode != null) {
            faultNode = bodyNode.findChild("Fault");
        }
        if (faultNode != null) {
            detailNode = faultNode.findChild("detail");
        }
        if (detailNode != null) {
            upnpErrorNode = detailNode.findChild("UPnPError");
        }
        if (upnpErrorNode != null) {
            errorCodeNode = upnpErrorNode.findChild("errorCode");
        }
        int errorCode = -1;
        if (errorCodeNode != null) {
            String data = errorCodeNode.value;
            try {
                errorCode = Integer.parseInt(data);
            } catch (Exception e) {
            }
        }
        // A fault code takes precedence over the HTTP status; otherwise the status is used, parsed
        // from the first response line when statusCode is 0.
        if (-1 != errorCode) {
            XmlNode envelope2 = copyRep.envelope;
            XmlNode bodyNode2 = null;
            XmlNode faultNode2 = bodyNode2;
            XmlNode detailNode2 = faultNode2;
            XmlNode upnpErrorNode2 = detailNode2;
            XmlNode errorDescriptionNode = upnpErrorNode2;
            String errorDescription = null;
            if (envelope2 != null) {
                bodyNode2 = envelope2.findChild("Body");
            }
            if (bodyNode2 != null) {
                faultNode2 = bodyNode2.findChild("Fault");
            }
            if (faultNode2 != null) {
                detailNode2 = faultNode2.findChild("detail");
            }
            if (detailNode2 != null) {
                upnpErrorNode2 = detailNode2.findChild("UPnPError");
            }
            if (upnpErrorNode2 != null) {
                errorDescriptionNode = upnpErrorNode2.findChild("errorDescription");
            }
            if (errorDescriptionNode != null) {
                errorDescription = errorDescriptionNode.value;
            }
            this.actionError.code = errorCode;
        } else {
            errorCode = copyRep.statusCode;
            if (errorCode == 0) {
                errorCode = new HttpStatus(copyRep.firstLine).code;
            }
            this.actionError.code = errorCode;
        }
        // On failure the result is false and no output values are copied.
        if (!copyRep.isSuccessful()) {
            return false;
        }
        ArgumentList argList = new ArgumentList(1);
        XmlNode envelope23 = copyRep.envelope;
        XmlNode bodyNode3 = null;
        if (envelope23 != null) {
            bodyNode3 = envelope23.findChild("Body");
        }
        XmlNode umNode = null;
        // The first child of Body is taken as the action's response element, and each of its
        // children becomes an output Argument named by that child's element name.
        if (bodyNode3 != null && bodyNode3.hasChildren()) {
            umNode = bodyNode3.getChildAt(0);
        }
        if (umNode != null) {
            String arg_name = null;
            String arg_value = null;
            int nKids2 = umNode.children.size();
            for (int lnNode = 0; lnNode < nKids2; lnNode++) {
                XmlNode child = umNode.getChildAt(lnNode);
                arg_name = child.name;
                arg_value = child.value;
                Argument arg = new Argument();
                XmlNode argappxml = arg.node;
                // The name child is updated when present and appended when missing, so every
                // output Argument carries a name element.
                XmlNode nameNode = argappxml.getChild("name");
                if (nameNode != null) {
                    nameNode.value = arg_name;
                } else {
                    XmlNode nameChild = new XmlNode("name");
                    nameChild.value = arg_name;
                    nameChild.parent = argappxml;
                    argappxml.children.add(nameChild);
                }
                arg.setValue(arg_value);
                argList.add(arg);
            }
        }
        try {
            argumentList.setValues(argList);
        } catch (IllegalArgumentException ex) {
            // If setValues rejects the reply with IllegalArgumentException, this is reported as
            // code 402 with a false result.
            this.actionError.code = 402;
            return false;
        }
        return true;
    }

    public final Argument findArgument(String name) {
        ArgumentList arguments = this.getArguments();
        int size = arguments.size();
        // A linear scan returns the first argument whose name matches exactly, including case;
        // arguments without a name element are skipped.
        for (int i = 0; i < size; i++) {
            Argument arg = (Argument) arguments.get(i);
            String argName = arg.node.getChildValue("name");
            if (argName != null) {
                if (name.equals(argName)) {
                    return arg;
                }
            }
        }
        return null;
    }


    public HttpStatus actionError;
}
