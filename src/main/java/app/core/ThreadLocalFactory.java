/*
 * ThreadLocal whose per-thread initial value depends on kind: a Random for kind 0, otherwise an
 * HTTP-style date format in GMT. Each thread gets its own instance, which matters because
 * SimpleDateFormat is not thread-safe.
 */
package app.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class ThreadLocalFactory extends ThreadLocal {
    public final int kind;

    public ThreadLocalFactory(int param) {
        this.kind = param;
    }

    @Override
    public final Object initialValue() {
        switch (this.kind) {
            default: {
                DateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Non-lenient, so out-of-range fields such as a 32nd day fail to parse instead of
                // rolling over.
                simpleDateFormat.setLenient(false);
                simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                return simpleDateFormat;
            }
            case 0:
        }
        return new Random();
    }
}
