package app.core;

import java.util.ArrayList;

/** Registry of the components created at start-up (see DeviceCompat). */
public final class ComponentRegistry {
    public static final ArrayList<ComponentRegistry> instances = new ArrayList<>();
}
