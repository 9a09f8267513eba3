package app.core;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Platform access to TLS extensions (ALPN).
 */
public abstract class SocketAdapter {
    public abstract void configureTls(SSLSocket socket, String hostname, List protocols);

    public abstract String getSelectedProtocol(SSLSocket socket);

    /** The protocol names to offer, without "http/1.0", which ALPN does not name. */
    public static ArrayList alpnProtocolNames(List protocols) {
        ArrayList names = new ArrayList();
        for (Object protocol : protocols) {
            if (!"http/1.0".equals(String.valueOf(protocol))) {
                names.add(String.valueOf(protocol));
            }
        }
        return names;
    }
}
