/*
 * Contract for turning a byte array into an object of the class that getResourceClass reports.
 */
package app.core;

public interface Decoder {
    Object decode(byte[] val);
    Class getResourceClass();
}
