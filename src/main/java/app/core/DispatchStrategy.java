package app.core;

import java.util.List;

/**
 * Supplies a dispatcher for a route list, together with its load priority and error hint.
 */
public interface DispatchStrategy {

    BaseSource createDispatcher(List routes);

    int getLoadPriority();

    String hintOnError();
}
