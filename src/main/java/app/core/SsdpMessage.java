package app.core;

import java.net.DatagramPacket;

/**
 * One received SSDP datagram: a NOTIFY or an M-SEARCH reply, read as HTTP-style header lines.
 */
public final class SsdpMessage {
    public final DatagramPacket packet;
    public String localAddress = "";
    public long receivedAt;

    public SsdpMessage(byte[] buffer) {
        this.packet = new DatagramPacket(buffer, buffer.length);
    }

    /** The bytes received, without the unused end of the buffer. */
    public byte[] getText() {
        byte[] data = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
        return data;
    }

    public boolean isNotify() {
        return new String(getText()).startsWith("NOTIFY");
    }

    public boolean isSearchResponse() {
        return new String(getText()).startsWith("HTTP/");
    }

    public String getUsn() {
        return KeyValueLine.findValue(getText(), "USN");
    }
}
