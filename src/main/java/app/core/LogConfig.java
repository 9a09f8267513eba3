/*
 * Loads /log.cfg from the classpath once, when the class is first used. If the resource is
 * missing, load receives null and throws, so properties is null and every reader must check for
 * that.
 */
package app.core;

import java.io.InputStream;
import java.util.Properties;

public abstract class LogConfig {
    public static Properties properties = null;

    static {
        InputStream in = LogConfig.class.getResourceAsStream("/log.cfg");
        properties = new Properties();
        try {
            properties.load(in);
        } catch (Exception e) {
            properties = null;
        } finally {
            ByteUtils.closeQuietly(in);
        }
    }
}
