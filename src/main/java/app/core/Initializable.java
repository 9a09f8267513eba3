/*
 * Single-method contract for objects whose setup runs through initialize().
 */
package app.core;

public interface Initializable {
    void initialize();
}
