/*
 * A callback base type in which onSettings does nothing unless overridden and onData must be
 * implemented.
 */
package app.core;

public abstract class FrameHandler {

	public static final NoOpListener none = new NoOpListener();

	public void onSettings(FramedConnection connection) {}

	public abstract void onData(FramedStream stream);
}
