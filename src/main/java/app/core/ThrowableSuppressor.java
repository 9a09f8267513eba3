/*
 * Checks that neither argument is null, then adds the second throwable as suppressed on the first.
 */
package app.core;

public class ThrowableSuppressor extends SuppressorBase {
    @Override
    public final void addSuppressed(Throwable th, Throwable th2) {
        GlideRegistry.checkParameterNotNull(th, "cause");
        GlideRegistry.checkParameterNotNull(th2, "exception");
        th.addSuppressed(th2);
    }
}
