package app.core;

import java.util.ArrayList;

/**
 * The requests waiting on one job, each with the executor it is called back on.
 */
public final class CallbackList {
    public final ArrayList<ListenerRegistration> entries = new ArrayList<>(2);
}
