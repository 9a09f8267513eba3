package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Why a load failed, with the causes that led to it.
 */
public final class GlideException extends Exception {
    public final List<Throwable> causes = new ArrayList<>();

    public GlideException(String message) {
        super(message);
    }

    public GlideException(String message, Throwable cause) {
        super(message);
        if (cause != null) {
            causes.add(cause);
        }
    }

    /** Adds the root causes of the exception (its own causes, flattened) to the list. */
    public static void collectCauses(Throwable throwable, List list) {
        if (throwable instanceof GlideException) {
            for (Throwable cause : ((GlideException) throwable).causes) {
                collectCauses(cause, list);
            }
        } else {
            list.add(throwable);
        }
    }
}
