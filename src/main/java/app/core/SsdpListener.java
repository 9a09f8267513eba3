/*
 * Listens for SSDP multicast traffic: join binds a reusable socket to port 1900 and joins the
 * group on the interface that owns the given address, run receives datagrams in a loop, and leave,
 * also called from finalize, exits the group and closes the socket. Each message whose HOST header
 * names the joined group goes to the ControlPoint in handler: ssdp:alive notices reach
 * onDeviceAlive, and ssdp:byebye ones remove the device found by its USN. run needs a successful
 * join first and keeps going only while thread holds the running thread.
 */
package app.core;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Objects;

public final class SsdpListener implements Runnable {
    /**
     * Read once when run starts, so replacing it later does not affect a running loop.
     */
    public ControlPoint handler;
    public MulticastSocket socket;
    public InetSocketAddress group = null;
    public boolean joined = false;
    public NetworkInterface networkInterface = null;
    /**
     * run loops only while this equals the thread running it; assigning any other value, such as
     * null, ends the loop once the current receive returns.
     */
    public Thread thread = null;

    @Override
    public final void finalize() {
        leave();
    }

    /**
     * The socket is closed even when leaving the group fails; calling this again does nothing,
     * because socket is set to null.
     */
    public final void leave() {
        if (this.socket == null) {
            return;
        }
        try {
            this.socket.leaveGroup(this.group, this.networkInterface);
        } catch (Exception unused) {
        }
        this.socket.close();
        this.socket = null;
    }

    public final boolean join(String groupAddress, InetAddress interfaceAddress) {
        try {
            this.socket = new MulticastSocket(null);
            this.socket.setReuseAddress(true);
            // Address reuse is enabled before binding because it only takes effect on an unbound
            // socket; it lets other sockets share port 1900.
            this.socket.bind(new InetSocketAddress(1900));
            this.group = new InetSocketAddress(InetAddress.getByName(groupAddress), 1900);
            // Null when no interface owns interfaceAddress.
            this.networkInterface = NetworkInterface.getByInetAddress(interfaceAddress);
            this.socket.joinGroup(this.group, this.networkInterface);
        } catch (Exception e) {
            ConsoleLogger.logException(e);
            e.printStackTrace();
            // Any failure, including an unresolvable group name, is logged and reported as false,
            // and the socket bound so far is closed.
            leave();
            this.joined = false;
            return false;
        }
        this.joined = true;
        return true;
    }

    @Override
    public final void run() {
        Thread currentThread = Thread.currentThread();
        ControlPoint controlPoint = this.handler;
        // A failed receive discards that message and the loop goes on, so only a change to thread
        // ends it.
        while (this.thread == currentThread) {
            Thread.yield();
            // Datagrams longer than this 1024-byte buffer are truncated by receive.
            SsdpMessage ssdpMessage = new SsdpMessage(new byte[1024]);
            ssdpMessage.localAddress = localHostAddress();
            try {
                this.socket.receive(ssdpMessage.packet);
                ssdpMessage.receivedAt = System.currentTimeMillis();
            } catch (Exception unused) {
                ssdpMessage = null;
            }
            if (ssdpMessage != null) {
                InetAddress address = this.group.getAddress();
                String host = KeyValueLine.findValue(ssdpMessage.getText(), "HOST");
                if (host == null) {
                    continue;
                }
                int lastIndexOf = host.lastIndexOf(":");
                String hostAddress;
                if (lastIndexOf >= 0) {
                    hostAddress = host.substring(0, lastIndexOf);
                    // strip the brackets around an IPv6 literal
                    if (!hostAddress.isEmpty() && hostAddress.charAt(0) == '[') {
                        hostAddress = hostAddress.substring(1, hostAddress.length());
                    }
                    if (!hostAddress.isEmpty() && hostAddress.charAt(hostAddress.length() - 1) == ']') {
                        hostAddress = hostAddress.substring(0, hostAddress.length() - 1);
                    }
                } else {
                    hostAddress = "127.0.0.1";
                }
                // Creating the socket address resolves hostAddress; an unresolvable name leaves
                // getAddress null, which never equals the group address.
                InetAddress targetAddress = new InetSocketAddress(hostAddress, 0).getAddress();
                // ignore messages addressed to another group
                if (!address.equals(targetAddress)) {
                    address.toString();
                    Objects.toString(targetAddress);
                    ConsoleLogger.ensureOutput();
                } else if (controlPoint != null && (ssdpMessage.isNotify() || ssdpMessage.isSearchResponse())) {
                    String alive = KeyValueLine.findValue(ssdpMessage.getText(), "NTS");
                    if (alive == null ? false : alive.startsWith("ssdp:alive")) {
                        controlPoint.onDeviceAlive(ssdpMessage);
                    } else {
                        String byebye = KeyValueLine.findValue(ssdpMessage.getText(), "NTS");
                        if (byebye == null ? false : byebye.startsWith("ssdp:byebye")) {
                            String byebyeAgain = KeyValueLine.findValue(ssdpMessage.getText(), "NTS");
                            if (byebyeAgain == null ? false : byebyeAgain.startsWith("ssdp:byebye")) {
                                // The device id is the USN up to "::", trimmed, so
                                // "uuid:abc::upnp:rootdevice" gives "uuid:abc"; a USN without "::"
                                // is used whole, and a missing USN becomes the empty string.
                                String usn = ssdpMessage.getUsn();
                                String deviceId;
                                if (usn == null) {
                                    deviceId = "";
                                } else {
                                    int indexOf = usn.indexOf("::");
                                    if (indexOf < 0) {
                                        deviceId = usn.trim();
                                    } else {
                                        deviceId = new String(usn.getBytes(), 0, indexOf).trim();
                                    }
                                }
                                controlPoint.removeDevice(controlPoint.findDevice(deviceId));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first address of the joined interface in the group's family, IPv4 or IPv6, or
     * the empty string if none matches or join has not set group and interface.
     */
    public final String localHostAddress() {
        if (this.group != null && this.networkInterface != null) {
            InetAddress address = this.group.getAddress();
            Enumeration<InetAddress> inetAddresses = this.networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress candidate = inetAddresses.nextElement();
                // first interface address of the same family as the group
                if (address instanceof Inet6Address) {
                    if (candidate instanceof Inet6Address) {
                        return candidate.getHostAddress();
                    }
                } else if ((address instanceof Inet4Address) && (candidate instanceof Inet4Address)) {
                    return candidate.getHostAddress();
                }
            }
        }
        return "";
    }
}
