/*
 * Reads the processor count once, when the class is first loaded.
 */
package app.core;

public abstract class CpuInfo {
    public static final int AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();
}
