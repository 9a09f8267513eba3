package app.core;

import java.util.List;

/**
 * Supplies a dispatcher, given the list of all strategies, together with its load priority and error hint.
 */
public interface DispatchStrategy {

    MainDispatcher createDispatcher(List strategies);

    int getLoadPriority();

    String hintOnError();
}
