/*
 * Interns cipher suites so each Java name maps to one shared instance, and suites can be compared
 * by identity.
 */
package app.core;

import java.util.HashMap;

/**
 * A TLS cipher suite, by its Java name; one instance per name.
 */
public final class CipherSuite {
    static final HashMap INSTANCES = new HashMap();
    public final String javaName;

    CipherSuite(String javaName) {
        this.javaName = javaName;
    }

    /**
     * Synchronized because the shared HashMap is not thread-safe and the lookup and insert must
     * happen as one step.
     */
    public static synchronized CipherSuite forJavaName(String javaName) {
        CipherSuite value = (CipherSuite) INSTANCES.get(javaName);
        if (value == null) {
            value = new CipherSuite(javaName);
            INSTANCES.put(javaName, value);
        }
        return value;
    }

    @Override
    public String toString() {
        return javaName;
    }
}
