/*
 * Records what a finished TLS handshake agreed on: the protocol version, the cipher suite, and the
 * peer's and local certificate chains. get reads these from an SSLSession. equals and hashCode
 * compare all four fields and allow a null tlsVersion.
 */
package app.core;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public final class Handshake {
    public final TlsVersion tlsVersion;
    public final CipherSuite cipherSuite;
    public final List peerCertificates;
    public final List localCertificates;

    public Handshake(TlsVersion tlsVersion, CipherSuite cipherSuite, List peerCertificates, List localCertificates) {
        super();
        this.tlsVersion = tlsVersion;
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
        this.localCertificates = localCertificates;
    }

    /**
     * A null cipher suite or protocol throws IllegalStateException. An unverified peer does not
     * fail the call but yields an empty peer list, and a null local chain likewise yields an empty
     * local list.
     */
    public static Handshake get(SSLSession session) {
        String cipherSuiteName = session.getCipherSuite();
        if(cipherSuiteName == null) {
            throw new IllegalStateException("cipherSuite == null");
        }

        CipherSuite suite = CipherSuite.forJavaName(cipherSuiteName);
        String protocol = session.getProtocol();
        if(protocol == null) {
            throw new IllegalStateException("tlsVersion == null");
        }

        TlsVersion version = TlsVersion.forJavaName(protocol);
        Certificate[] peerCertificates;
        List peerList;
        try {
            peerCertificates = session.getPeerCertificates();
        }
        catch(SSLPeerUnverifiedException e) {
            peerCertificates = null;
        }

        if(peerCertificates != null) {
            peerList = ByteUtils.immutableList(peerCertificates);
        }
        else {
            peerList = Collections.emptyList();
        }

        // getLocalCertificates returns null when no local certificates were sent during the
        // handshake.
        Certificate[] localCertificates = session.getLocalCertificates();
        List localList = localCertificates != null ? ByteUtils.immutableList(localCertificates) : Collections.emptyList();
        return new Handshake(version, suite, peerList, localList);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Handshake && (ByteUtils.equal(this.tlsVersion, ((Handshake)obj).tlsVersion)) && (this.cipherSuite.equals(((Handshake)obj).cipherSuite)) && (this.peerCertificates.equals(((Handshake)obj).peerCertificates)) && (this.localCertificates.equals(((Handshake)obj).localCertificates))) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = this.tlsVersion != null ? this.tlsVersion.hashCode() : 0;
        // Starts from 17 * 31 = 527 and folds in each field with a multiply by 31; a null
        // tlsVersion contributes 0.
        hash = (((527 + hash) * 31 + this.cipherSuite.hashCode()) * 31 + this.peerCertificates.hashCode()) * 31;
        return hash + this.localCertificates.hashCode();
    }
}
