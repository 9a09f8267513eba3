/*
 * Certificate cleaner that passes the chain to a reflected method on a target object and returns
 * that method's list as the cleaned chain.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertChainCleaner extends CertificateCleaner {
    public final Object target;
    public final Method method;

    public CertChainCleaner(Method method, Object target) {
        this.target = target;
        this.method = method;
    }

    @Override
    public final List clean(String str, List list) {
        try {
            try {
                // The list is copied into an X509Certificate array because the reflected call
                // takes an array. The call also gets "RSA" and the caller's string argument.
                X509Certificate[] x509CertificateArr = (X509Certificate[]) list.toArray(new X509Certificate[list.size()]);
                return (List) this.method.invoke(this.target, x509CertificateArr, "RSA", str);
            } catch (InvocationTargetException e) {
                // An exception thrown inside the reflected method is reported as
                // SSLPeerUnverifiedException, with the original exception kept as its cause.
                SSLPeerUnverifiedException sSLPeerUnverifiedException = new SSLPeerUnverifiedException(e.getMessage());
                sSLPeerUnverifiedException.initCause(e);
                throw sSLPeerUnverifiedException;
            } catch (IllegalAccessException e2) {
                throw new AssertionError(e2);
            }
        } catch (Throwable st) {
            // Checked exceptions are rethrown unwrapped, so callers can receive
            // SSLPeerUnverifiedException even though clean declares no checked exceptions.
            throw sneakyThrow(st);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
