package app.core;

/**
 * A DIDL-Lite container or item.
 */
public class DidlObject extends DidlElement {
}
