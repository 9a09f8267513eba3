/*
 * Runs the UPnP control-point classes against a JDK HttpServer on the loopback address that serves
 * a device description, a SOAP control endpoint and an event endpoint. Each test gets a fresh
 * server from start, stopped again in stop. The handlers share state with the tests through
 * fields: status and answer shape the control reply, while soapAction and request record what the
 * last call sent. Tests build invokers, subscriptions, SSDP listeners and playback sessions by
 * hand, drive them against that server or a loopback datagram socket, then check results, recorded
 * requests and the device list.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * UPnP control point pieces against a device played by an HTTP server on 127.0.0.1. SSDP goes to
 * the listener's own socket on 127.0.0.1: its group is set to that address, never a multicast one.
 */
public class UpnpTest {
    /**
     * Service type put into the description and expected back both in the SOAPACTION header and in
     * the xmlns of the SOAP body element.
     */
    static final String TYPE = "urn:schemas-upnp-org:service:RenderingControl:1";
    HttpServer server;
    int port;
    /**
     * Status the /ctl handler answers with; the error test changes it between invokes, and each
     * new test instance starts at 200.
     */
    int status = 200;
    /**
     * Body the /ctl handler sends; reply calls getBytes on it, so it has to be set before any
     * invoke reaches /ctl.
     */
    String answer;
    String soapAction;
    /**
     * Last request seen by any handler: method, URI and NT header on one line, then the body. Each
     * exchange overwrites it, and the asserts use it as their message so a failure shows what was
     * sent.
     */
    String request;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back on the next line so every URL built
        // later points at this server; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        port = server.getAddress().getPort();
        // The description's URLBase names this same server, so the relative controlURL and
        // eventSubURL resolve to the /ctl and /evt contexts below.
        server.createContext("/desc.xml", ex -> reply(ex, 200, description("http://127.0.0.1:" + port + "/")));
        server.createContext("/ctl", ex -> {
            soapAction = ex.getRequestHeaders().getFirst("SOAPACTION");
            reply(ex, status, answer);
        });
        server.createContext("/evt", ex -> {
            // The subscription test reads this SID back from the reply.
            ex.getResponseHeaders().add("SID", "uuid:sub-1");
            reply(ex, 200, "");
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Shared by every context: drains the request body byte by byte before answering, so request
     * holds exactly what the client posted.
     */
    void reply(HttpExchange ex, int code, String body) throws java.io.IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            seen.write(b);
        }
        request = ex.getRequestMethod() + " " + ex.getRequestURI() + " NT=" + ex.getRequestHeaders().getFirst("NT") + "\n" + seen;
        byte[] bytes = body.getBytes("UTF-8");
        // sendResponseHeaders takes -1 for no body and a positive length otherwise, while 0 would
        // mean chunked encoding; so an empty answer, as in the 404 case, maps to -1.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * Builds a one-service device description; a null urlBase leaves out the URLBase element,
     * which the fallback test uses to force the host to come from the SSDP Location or an absolute
     * eventSubURL.
     */
    static String description(String urlBase) {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + (urlBase == null ? "" : "<URLBase>" + urlBase + "</URLBase>")
                + "<device><UDN>uuid:tv-1</UDN><friendlyName>Room 8012</friendlyName><serviceList><service>"
                + "<serviceType>" + TYPE + "</serviceType><controlURL>/ctl</controlURL>"
                + "<eventSubURL>/evt</eventSubURL></service></serviceList></device></root>";
    }

    static XmlNode service(String urlBase) throws Exception {
        // Walks root, device and serviceList down to the single service element, the node that
        // UpnpActionInvoker and UpnpService are given.
        return XmlNode.PARSER.parseString(description(urlBase)).getChild("device").getChild("serviceList").getChild("service");
    }

    /**
     * GetVolume with two in arguments and one out argument. Channel's direction is written IN in
     * upper case, yet the first test expects Channel in the sent body.
     */
    UpnpActionInvoker invoker() throws Exception {
        UpnpActionInvoker invoker = new UpnpActionInvoker();
        invoker.serviceNode = service("http://127.0.0.1:" + port + "/");
        invoker.actionNode = XmlNode.PARSER.parseString("<action><name>GetVolume</name><argumentList>"
                + "<argument><name>InstanceID</name><direction>in</direction></argument>"
                + "<argument><name>Channel</name><direction>IN</direction></argument>"
                + "<argument><name>CurrentVolume</name><direction>out</direction></argument></argumentList></action>");
        // invoke writes its outcome into this: code holds the HTTP status or the UPnP error code
        // of the last call.
        invoker.actionError = new HttpStatus();
        // Arguments are set once; the error test reuses the same invoker for all three calls.
        invoker.setArgument("InstanceID", "0");
        invoker.setArgument("Channel", "Master");
        return invoker;
    }

    /**
     * Wraps a body in a SOAP envelope using the s prefix, the form both replies and the expected
     * request take.
     */
    static String envelope(String body) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + body + "</s:Body></s:Envelope>";
    }

    @Test
    public void invokesActionOverSoapAndReadsOutputArguments() throws Exception {
        answer = envelope("<u:GetVolumeResponse xmlns:u=\"" + TYPE + "\"><CurrentVolume>42</CurrentVolume></u:GetVolumeResponse>");
        UpnpActionInvoker invoker = invoker();

        assertTrue(invoker.invoke());
        assertEquals(200, invoker.actionError.code);
        assertEquals(42, invoker.getArgumentInt("CurrentVolume"));
        // SOAPACTION is the service type and the action name joined by #, in double quotes.
        assertEquals("\"" + TYPE + "#GetVolume\"", soapAction);
        assertTrue(request, request.startsWith("POST /ctl "));
        // Input arguments go in declaration order inside an element named after the action, in the
        // service type's namespace.
        assertTrue(request, request.contains("<s:Body><u:GetVolume xmlns:u=\"" + TYPE + "\">"
                + "<InstanceID>0</InstanceID><Channel>Master</Channel></u:GetVolume></s:Body>"));
    }

    @Test
    public void upnpErrorRepliesSetTheErrorCode() throws Exception {
        // The UPnPError code of a SOAP fault wins over the HTTP status.
        status = 500;
        answer = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>718</errorCode>"
                + "<errorDescription>Invalid InstanceID</errorDescription></UPnPError></detail></s:Fault>");
        // Reusing one invoker shows that each invoke replaces actionError from the latest reply:
        // 718, then 404, then 402.
        UpnpActionInvoker invoker = invoker();
        assertFalse(invoker.invoke());
        assertEquals(718, invoker.actionError.code);
        // A failed call leaves the output argument as an empty string, not null.
        assertEquals("", invoker.getArgument("CurrentVolume"));

        // Without a fault the HTTP status is the code.
        status = 404;
        answer = "";
        assertFalse(invoker.invoke());
        assertEquals(404, invoker.actionError.code);

        // An output argument the action does not declare is an Invalid Args error.
        status = 200;
        answer = envelope("<u:GetVolumeResponse xmlns:u=\"" + TYPE + "\"><Loudness>1</Loudness></u:GetVolumeResponse>");
        assertFalse(invoker.invoke());
        assertEquals(402, invoker.actionError.code);
        assertEquals("Invalid Args", HttpStatus.getReasonPhrase(invoker.actionError.code));
    }

    /**
     * Polls every 10 ms for up to 10 seconds, because the listener and the HTTP fetch run on other
     * threads; the assert inside fails the test once the deadline passes with the condition still
     * false.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void ssdpListenerAddsAliveDevicesAndDropsByebye() throws Exception {
        ControlPoint devices = new ControlPoint();
        SsdpListener listener = new SsdpListener();
        listener.handler = devices;
        // Bound to a loopback port chosen by the system instead of the SSDP multicast port, so the
        // test needs neither multicast routing nor a fixed port.
        listener.socket = new MulticastSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        int ssdpPort = listener.socket.getLocalPort();
        listener.group = new InetSocketAddress(InetAddress.getLoopbackAddress(), ssdpPort);
        // The finally block clears this field and closes the socket once the test is done.
        listener.thread = new Thread(listener);
        listener.thread.start();
        DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        String host = "HOST: 127.0.0.1:" + ssdpPort + "\r\n";
        // Both the USN prefix and the description's UDN are uuid:tv-1, the id findDevice is asked
        // for.
        String usn = "USN: uuid:tv-1::urn:schemas-upnp-org:device:MediaRenderer:1\r\n";
        try {
            send(sender, ssdpPort, "NOTIFY * HTTP/1.1\r\n" + host + "NTS: ssdp:alive\r\n" + usn
                    + "LOCATION: http://127.0.0.1:" + port + "/desc.xml\r\n\r\n");
            // The device appears only after the listener has fetched LOCATION from the HTTP
            // server, since its friendlyName comes from desc.xml; hence the wait.
            await(() -> devices.findDevice("uuid:tv-1") != null);
            Device device = devices.findDevice("uuid:tv-1");
            assertEquals("Room 8012", device.description.getChildValue("friendlyName"));

            // A byebye addressed to another group is ignored; the next alive only renews the notice.
            send(sender, ssdpPort, "NOTIFY * HTTP/1.1\r\nHOST: 127.0.0.2:" + ssdpPort + "\r\nNTS: ssdp:byebye\r\n" + usn + "\r\n");
            send(sender, ssdpPort, "NOTIFY * HTTP/1.1\r\n" + host + "NTS: ssdp:alive\r\n" + usn
                    + "LOCATION: http://127.0.0.1:" + port + "/desc.xml\r\nCACHE-CONTROL: max-age=99\r\n\r\n");
            // The device keeps the latest SSDP packet; max-age=99 showing up in it proves the
            // second alive was handled, and the size check then shows it renewed the existing
            // entry instead of adding another.
            await(() -> new String(device.getSsdpPacket().getText()).contains("max-age=99"));
            assertEquals(1, devices.devices.size());

            send(sender, ssdpPort, "NOTIFY * HTTP/1.1\r\n" + host + "NTS: ssdp:byebye\r\n" + usn + "\r\n");
            // A byebye whose HOST matches the group removes the device.
            await(() -> devices.devices.isEmpty());
        } finally {
            listener.thread = null;
            listener.socket.close();
            sender.close();
        }
    }

    static void send(DatagramSocket sender, int port, String text) throws Exception {
        // SSDP messages are plain ASCII text, sent as one datagram to the listener's loopback
        // port.
        byte[] data = text.getBytes("US-ASCII");
        sender.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
    }

    @Test
    public void subscriptionRequestGoesToTheEventUrl() throws Exception {
        EventSubscription subscription = new EventSubscription();
        subscription.method = "SUBSCRIBE";
        subscription.setHeader("CALLBACK", "<http://127.0.0.1:1/cb>");
        subscription.setHeader("NT", "upnp:event");
        // configureEventUrl resolves eventSubURL against the service's URLBase and fills
        // requestHost, requestPort and path, which fetch then uses.
        subscription.configureEventUrl(new UpnpService(service("http://127.0.0.1:" + port + "/")));

        HttpReply reply = subscription.fetch(subscription.requestPort, subscription.requestHost);
        assertEquals(200, reply.statusCode);
        assertEquals("uuid:sub-1", reply.getHeaderValue("SID"));
        // The recorded request line proves the method, the path /evt and the NT header all reached
        // the server.
        assertTrue(request, request.startsWith("SUBSCRIBE /evt NT=upnp:event"));
    }

    @Test
    public void subscriptionHostFallsBackToLocationThenEventUrl() throws Exception {
        // No URLBase: the Location of the device's SSDP notice names the host.
        XmlNode service = service(null);
        UpnpService upnp = new UpnpService(service);
        // The notice carries only a Location; its host and port become the request target, while
        // the path still comes from eventSubURL.
        SsdpMessage notice = new SsdpMessage("NOTIFY * HTTP/1.1\r\nLocation: http://127.0.0.1:4004/d.xml\r\n\r\n".getBytes());
        upnp.getRootDevice().getDeviceData().message = notice;
        EventSubscription subscription = new EventSubscription();
        subscription.configureEventUrl(upnp);
        assertEquals("127.0.0.1", subscription.requestHost);
        assertEquals(4004, subscription.requestPort);
        assertEquals("/evt", subscription.path);

        // Neither: an absolute eventSubURL names it.
        service = service(null);
        // Overwrites the parsed eventSubURL in place with an absolute URL; with neither URLBase
        // nor an SSDP notice, host, port, and the path with its query all come from it.
        service.getChild("eventSubURL").value = "http://127.0.0.1:5005/sub?x=1";
        subscription = new EventSubscription();
        subscription.configureEventUrl(new UpnpService(service));
        assertEquals(5005, subscription.requestPort);
        assertEquals("/sub?x=1", subscription.path);
        // configureEventUrl also sets Content-Length to 0, as the request has no body.
        assertEquals("0", subscription.getHeaderValue("Content-Length"));
    }

    @Test
    public void playbackTimeIsSummedAcrossPausesAndReported() throws Exception {
        DlnaPlaybackController session = new DlnaPlaybackController();
        session.transportState = "STOPPED";
        session.deviceId = "tv-1";
        session.currentSessionId = "other";
        session.durationText = "01:02:03";
        // Built from the description's device element, the same node the tick below is expected to
        // drop from the control point.
        session.mediaServer = new Device(null, XmlNode.PARSER.parseString(description(null)).getChild("device"));
        // Playing time is measured from stateChangedAt; moving it back stands for time played.
        session.setTransportState("PLAYING");
        session.stateChangedAt -= 90000;
        session.setTransportState("PAUSED_PLAYBACK");
        // A repeated pause, here in lower case, adds no time: the total stays 90 + 30 = 120 s, and
        // the 130 s upper bound leaves room for the real time the test itself takes.
        session.setTransportState("paused_playback");
        session.setTransportState("PLAYING");
        session.stateChangedAt -= 30000;
        session.setTransportState("PAUSED_PLAYBACK");
        assertTrue(session.elapsedMillis >= 120000 && session.elapsedMillis < 130000);

        // Not the current session: nothing is reported, and the time goes with the stopped run.
        session.setTransportState("STOPPED");
        assertEquals(0, session.elapsedMillis);

        session.currentSessionId = "tv-1";
        session.setTransportState("PLAYING");
        session.stateChangedAt -= 5000;
        session.setTransportState("STOPPED");
        // Even as the current session, stopping after a 5 s run leaves elapsedMillis at 0.
        assertEquals(0, session.elapsedMillis);

        // Every 60th tick with autoSave drops the media server from the device list.
        session.transportLock = new ReentrantLock();
        session.serviceManager = new ControlPoint();
        session.serviceManager.devices.add(session.mediaServer);
        session.autoSave = true;
        // Exactly 60 ticks, so the drop has to happen on the last one.
        for (int i = 0; i < 60; i++) {
            DlnaPlaybackController.tick(session);
        }
        assertNull(session.mediaServer);
        assertTrue(session.serviceManager.devices.isEmpty());
    }

    static DidlContainer container(String id) {
        DidlContainer container = new DidlContainer();
        // Only the id attribute is set, which is all findItemById needs to match.
        container.attributes.put("id", id);
        return container;
    }

    @Test
    public void didlWalkListsItemsDepthFirstAndFindsContainers() {
        DidlContainer root = container("0");
        DidlContainer movies = container("movies");
        DidlContainer empty = container("empty");
        DidlItem item = new DidlItem();
        DidlResource res = new DidlResource();
        res.attributes.put("protocolInfo", "http-get:*:video/mp4:*");
        res.attributes.put("size", "1024");
        item.resources.add(res);
        movies.children.add(item);
        movies.children.add(new DidlItem());
        root.children.add(new DidlItem());
        root.children.add(movies);
        root.children.add(empty);

        ArrayList results = new ArrayList();
        DlnaPlaybackController.parseDidlItems(root, results);
        // Three items: the root's own item, then the two inside movies; containers, the empty one
        // included, are not counted.
        assertEquals(3, results.size());
        assertSame(movies, DlnaPlaybackController.findItemById(root, "movies"));
        // findItemById returns containers too, and null when no id matches.
        assertSame(empty, DlnaPlaybackController.findItemById(root, "empty"));
        assertNull(DlnaPlaybackController.findItemById(root, "nothing"));
    }
}
