package app.core;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

/**
 * Kind 0 drops the string, as IntentSanitizer.sanitizeByFiltering does, and other kinds throw it as
 * a SecurityException, as sanitizeByThrowing does. A non-String input throws ClassCastException.
 */
public final class IntentSanitizerConsumer implements Consumer {
    public final int kind;

    public IntentSanitizerConsumer(int param) {
        this.kind = param;
    }

    @Override
    public final void accept(Object object) {
        String message = (String)object;
        switch (this.kind) {
            default: {
                throw new SecurityException(message);
            }
            case 0:
        }
    }
}
