/*
 * A Vector subclass that also holds an array of InetAddress values.
 */
package app.core;

import java.net.InetAddress;
import java.util.Vector;

public final class AddressList extends Vector {
    public InetAddress[] addresses;
}
