/*
 * Configures ALPN on an SSLSocket through two reflected methods supplied at construction. The
 * first is invoked on the socket's SSLParameters with a String array of protocol names. The second
 * is invoked on the socket to read back the negotiated protocol. Reflection failures are turned
 * into AssertionError.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidSocketAdapter extends SocketAdapter {
    /**
     * Invoked on an SSLParameters instance with one String[] argument.
     */
    public final Method setAlpnProtocols;
    /**
     * Invoked on the SSLSocket itself with no arguments, and its result is cast to String.
     */
    public final Method getAlpnSelectedProtocol;

    public AndroidSocketAdapter(Method method, Method method2) {
        this.setAlpnProtocols = method;
        this.getAlpnSelectedProtocol = method2;
    }

    @Override 
    public final void configureTls(SSLSocket sSLSocket, String str, List list) {
        try {
            // The parameters are fetched, changed and written back, because the change reaches the
            // socket only through setSSLParameters.
            SSLParameters sSLParameters = sSLSocket.getSSLParameters();
            ArrayList alpnProtocolNames = SocketAdapter.alpnProtocolNames(list);
            this.setAlpnProtocols.invoke(sSLParameters, new Object[]{alpnProtocolNames.toArray(new String[alpnProtocolNames.size()])});
            sSLSocket.setSSLParameters(sSLParameters);
        } catch (IllegalAccessException | InvocationTargetException unused) {
            throw new AssertionError();
        }
    }

    @Override 
    public final String getSelectedProtocol(SSLSocket sSLSocket) {
        try {
            String str = (String) this.getAlpnSelectedProtocol.invoke(sSLSocket, new Object[0]);
            // Both null and an empty name mean no protocol was negotiated, so callers only ever
            // see a real name or null.
            if (str == null || str.equals("")) {
                return null;
            }
            return str;
        } catch (IllegalAccessException unused) {
            throw new AssertionError();
        } catch (InvocationTargetException unused2) {
            throw new AssertionError();
        }
    }
}
