package app.core;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

/**
 * Kind 0 passes the string to IntentSanitizer.lI, and other kinds pass it to I1. A non-String
 * input throws ClassCastException.
 */
public final class IntentSanitizerConsumer implements Consumer {
    public final int kind;

    public IntentSanitizerConsumer(int param) {
        this.kind = param;
    }

    @Override
    public final void accept(Object object) {
        int n = this.kind;
        String string2 = (String)object;
        switch (n) {
            default: {
                IntentSanitizer.I1(string2);
                return;
            }
            case 0:
        }
        IntentSanitizer.lI(string2);
    }
}
