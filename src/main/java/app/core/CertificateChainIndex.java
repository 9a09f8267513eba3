/*
 * Indexes trusted X.509 certificates by subject name so that the issuer of a given certificate can
 * be found. The constructor fills the index once. findIssuerCertificate then takes the
 * certificates whose subject equals the issuer name and returns the first whose public key
 * verifies the signature, or null if none does.
 */
package app.core;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public final class CertificateChainIndex extends SegmentPool {
  /**
   * Several trusted certificates may share one subject, so each key maps to a list, and both the
   * keys and the certificates in each list keep the order they were passed in.
   */
  public final LinkedHashMap certificatesByPrincipal;

  @Override
  public final X509Certificate findIssuerCertificate(X509Certificate certificate) {
    X500Principal issuer = certificate.getIssuerX500Principal();
    List candidates = (List)certificatesByPrincipal.get(issuer);
    // An issuer name with no trusted certificate means no issuer is found.
    if (candidates == null) {
      return null;
    }
    for (X509Certificate candidate : (List<X509Certificate>) candidates) {
      PublicKey publicKey = candidate.getPublicKey();
      try {
        // verify throws when the signature does not match, so a matching name alone never makes a
        // certificate the issuer.
        certificate.verify(publicKey);
        return candidate;
      } catch (Exception e) {
        // Not signed by this candidate; try the next one
      }
    }
    return null;
  }

   public CertificateChainIndex(X509Certificate... trustedCertificates) {
    this.certificatesByPrincipal = new LinkedHashMap();

     for (X509Certificate trusted : trustedCertificates) {
       X500Principal subject = trusted.getSubjectX500Principal();
       List value = (List)certificatesByPrincipal.get(subject);
       if (value == null) {
         value = new ArrayList(1);
         certificatesByPrincipal.put(subject, value);
       }

       value.add(trusted);
     }

  }
}
