/*
 * Loads X.509 certificates from PEM text or bare base64 data and accepts them only when they are
 * signed by the key of a root certificate embedded as a constant and are within their validity
 * dates. parseCertificate normalises input through toPemFormat and hands it to the JDK X.509
 * CertificateFactory. loadVerified chains parsing, verifySignature and a date check, and turns
 * each failure into SecureSANException. describe renders a parsed certificate's main fields and
 * extension OIDs as text.
 */
package com.obroren.web.secsan;

import security.rsa.jce.provider.impl.RsaPublicKeyImpl;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Set;

public class CertificateVerifier {
  private static final String BEGIN_MARKER = "-----BEGIN CERTIFICATE-----";
  private static final String END_MARKER = "-----END CERTIFICATE-----";
  private static final String NEWLINE = "\n";
  /**
   * Bare base64 without PEM markers, so parseCertificate routes it through toPemFormat;
   * verifySignature parses it again on every call.
   */
  private static final String ROOT_CERTIFICATE = "MIIDaTCCAlGgAwIBAgIBATANBgkqhkiG9w0BAQUFADBWMQswCQYDVQQGEwJVUzEtMCs" +
    "GA1UEChMkQnJvY2FkZSBDb21tdW5pY2F0aW9ucyBTeXN0ZW1zLCBJbmMuMRgwFgYDVQQDEw9Ccm9j" +
    "YWRlIFJvb3QgQ0EwHhcNMDExMjA1MjIzOTU1WhcNMjExMjA1MjIzOTU1WjBbMQswCQYDVQQGEwJVU" +
    "zEtMCsGA1UEChMkQnJvY2FkZSBDb21tdW5pY2F0aW9ucyBTeXN0ZW1zLCBJbmMuMR0wGwYDVQQDExR" +
    "Ccm9jYWRlIExldmVsIDEtMSBDQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAoozfNr4Naue0i" +
    "8i2kA2wlo5gy+l5XiCd1A8I1wbyIqSJOIFRawYOTyHObJ9+vDMQUoThaG5KChMlqit03gdK30Ax8W" +
    "X9rsj9xJC1K9IKqSeh/aixQLLNgbpTGFzVamPbQhXlf1yqJk+fV+a9qLe6PZEs9bRLirmXtDztlTG" +
    "couMCAwEAAaOBwDCBvTAdBgNVHQ4EFgQUz/rzYSDQgVRkbjx8sHTiioYuqVIwfgYDVR0jBHcwdYAUX" +
    "2vgoWahdVBWxGf9Ur5xoC/tEpGhWqRYMFYxCzAJBgNVBAYTAlVTMS0wKwYDVQQKEyRCcm9jYWRlIEN" +
    "vbW11bmljYXRpb25zIFN5c3RlbXMsIEluYy4xGDAWBgNVBAMTD0Jyb2NhZGUgUm9vdCBDQYIBADALB" +
    "gNVHQ8EBAMCAQYwDwYDVR0TBAgwBgEB/wIBADANBgkqhkiG9w0BAQUFAAOCAQEATneSq+XgM36AcofY" +
    "Q9q+kREdrijfXFoA8ZOsguzK9hIKv8mnDaJ6OXdmuwc6EbSaFTB3Oa6F9Dn1lnIqhtANkbEGCW8URPN" +
    "/BYnGbNhrUGs0UgEmWx84stVE14y2LZjKrZ/8qy8XqjXzl/oL9aCHKvIJs/DMjzW2HGJ8yv7TseIR4s" +
    "bbx/1W9Ur+DkGn61x4oAqPHbtvn8J5LMsOFZi7VbN0jBq1OTm4gCO+MedazpdEGYcMy8tgINEZLFgex" +
    "YSln9stCN8xemn9wSpV2TwdIdT/7V+LRSVsg1eiVHiL4QBTChWM7iFKmREpKOKHpky+FyGEjimsXL5L" +
    "hT2g4l6S7Q==";

  public final Certificate loadVerified(String certData)
    throws SecureSANException
  {
    // Parse failures propagate as SecureSANException; the X.509 factory used there yields an
    // X509Certificate, which the cast below depends on.
    Certificate cert = parseCertificate(certData);

    // The signature is checked before the dates, so a certificate from another issuer fails here
    // even while it is current.
    if (!verifySignature(cert))
    {
      throw new SecureSANException("Certificate verification failed.");
    }

    // a certificate outside its validity period is not trusted either
    try
    {
      ((X509Certificate)cert).checkValidity();
    }
    catch (CertificateException e)
    {
      // checkValidity compares against the current clock; expired or not-yet-valid certificates
      // get the same message as a bad signature.
      Debug.printTrace(e);
      throw new SecureSANException("Certificate verification failed.");
    }

    return cert;
  }

  // Wraps raw base64 DER data in PEM markers, 76 characters per line.
  private final String toPemFormat(String der)
  {
    Debug.print("doing transformDER");
    StringBuffer buffer = new StringBuffer();
    buffer.append(BEGIN_MARKER + NEWLINE);
    int i = 0;
    // Full 76-character lines are emitted only while more than 76 characters remain, so the tail
    // gets its own line: 200 characters give lines of 76, 76 and 48, and exactly 152 give 76 and
    // 76.
    while (i < der.length() - 76)
    {
      buffer.append(der.substring(i, i + 76));
      buffer.append(NEWLINE);

      i += 76;
    }
    buffer.append(der.substring(i, der.length()));
    buffer.append(NEWLINE);
    buffer.append(END_MARKER);
    buffer.append(NEWLINE);
    return buffer.toString();
  }

  public final Certificate parseCertificate(String certData)
    throws SecureSANException
  {
    try
    {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");

      // Input already starting with the BEGIN marker is passed through unchanged; anything else is
      // treated as bare base64 and wrapped first.
      return factory
        .generateCertificate(new ByteArrayInputStream(
        certData.startsWith(BEGIN_MARKER) ? certData
        .getBytes() : toPemFormat(certData)
        .getBytes()));
    }
    catch (Exception e)
    {
      // Every exception is logged and replaced by the single SecureSANException below.
      Debug.printTrace(e);
    }

    throw new SecureSANException("Failed to load certificate.");
  }

  // Checks that the certificate is signed by the embedded root CA key.
  private boolean verifySignature(Certificate cert)
    throws SecureSANException
  {
    // A failure to parse the root propagates as SecureSANException rather than returning false.
    Certificate rootCert = parseCertificate(ROOT_CERTIFICATE);
    PublicKey rootKey = rootCert.getPublicKey();
    try
    {
      // verify throws on a signature mismatch or an unusable key or algorithm; any such exception
      // maps to false.
      cert.verify(rootKey);
      return true;
    }
    catch (Exception e)
    {
      Debug.printTrace(e);
    }

    return false;
  }

  private PublicKey wrapPublicKey(X509Certificate cert)
  {
    return new RsaPublicKeyImpl(
      cert.getPublicKey().getEncoded());
  }

  public String describe(Certificate cert)
  {
    // Callers must pass an X.509 certificate, or this cast throws ClassCastException.
    X509Certificate x509 = (X509Certificate)cert;
    StringBuffer buffer = new StringBuffer();

    buffer.append("---Certificate---");
    buffer.append("\ntype = " + x509.getType());
    buffer.append("\nversion = " + x509.getVersion());
    buffer.append("\nsubject = " + 
      x509.getSubjectDN().getName());

    buffer
      .append("\nvalid from = " + x509.getNotBefore());
    buffer.append("\nvalid to = " + x509.getNotAfter());

    // The serial number is printed in hexadecimal.
    buffer.append("\nserial number = " + 
      x509.getSerialNumber().toString(16));

    buffer.append("\nissuer = " + 
      x509.getIssuerDN().getName());

    buffer.append("\nsigning algorithm = " + 
      x509.getSigAlgName());

    buffer.append("\npublic key algorithm = " + 
      x509.getPublicKey().getAlgorithm());

    buffer.append("\n---Extensions---\n");
    Set oids = x509.getCriticalExtensionOIDs();

    Iterator iter;
    String str;
    // Null or empty OID sets add nothing; critical OIDs are tagged to set them apart from the
    // untagged non-critical ones listed after.
    if ((oids != null) && (!oids.isEmpty()))
    {
      iter = oids.iterator();
      while (iter.hasNext()) {
        str = iter.next().toString();
        buffer.append(str + " *critical*\n");
      }

    }

    oids = x509.getNonCriticalExtensionOIDs();

    if ((oids != null) && (!oids.isEmpty()))
    {
      iter = oids.iterator();
      while (iter.hasNext()) {
        str = iter.next().toString();
        buffer.append(str + "\n");
      }
    }
    buffer.append("---\n");

    return buffer.toString();
  }
}
