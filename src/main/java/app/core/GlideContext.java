package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

/**
 * The application context the image engine works in: its registry, log level and experiments.
 */
public final class GlideContext extends ContextWrapper {
    public Registry registry;
    public int logLevel = Log.ERROR;
    public final TypedHolder experiments = new TypedHolder(0);

    public GlideContext(Context base) {
        super(base);
    }
}
