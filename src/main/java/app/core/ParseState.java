/*
 * Mutable holder of public parsing fields with no logic of its own.
 */
package app.core;

public final class ParseState {
    public boolean enabled;
    public int offset;
    public int count;
    public int start;
    public boolean flag;
    public int length;
    public int[] indices;
    public int end;
    public int limit;
    public int height;
    public int width;

    public ParseState() {
    }
}
