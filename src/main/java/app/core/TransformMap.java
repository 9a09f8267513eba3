package app.core;

import java.util.HashMap;

/**
 * The transformation to apply per resource class.
 */
public final class TransformMap extends HashMap<Class, Transformation> {
}
