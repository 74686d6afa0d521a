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

  public final Certificate loadVerified(String paramString)
    throws SecureSANException
  {
    Certificate cert = parseCertificate(paramString);

    if (!verifySignature(cert))
    {
      throw new SecureSANException("Certificate verification failed.");
    }

    // a certificate outside its validity period is not trusted either
    try
    {
      ((X509Certificate)cert).checkValidity();
    }
    catch (CertificateException localCertificateException)
    {
      Debug.printTrace(localCertificateException);
      throw new SecureSANException("Certificate verification failed.");
    }

    return cert;
  }

  // Wraps raw base64 DER data in PEM markers, 76 characters per line.
  private final String toPemFormat(String paramString)
  {
    Debug.print("doing transformDER");
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(BEGIN_MARKER + NEWLINE);
    int i = 0;
    while (i < paramString.length() - 76)
    {
      localStringBuffer.append(paramString.substring(i, i + 76));
      localStringBuffer.append(NEWLINE);

      i += 76;
    }localStringBuffer.append(paramString.substring(i, paramString
      .length()));
    localStringBuffer.append(NEWLINE);
    localStringBuffer.append(END_MARKER);
    localStringBuffer.append(NEWLINE);
    return localStringBuffer.toString();
  }

  public final Certificate parseCertificate(String paramString)
    throws SecureSANException
  {
    try
    {
      CertificateFactory localCertificateFactory = CertificateFactory.getInstance("X.509");

      return localCertificateFactory
        .generateCertificate(new ByteArrayInputStream(
        paramString.startsWith("-----BEGIN CERTIFICATE-----") ? paramString
        .getBytes() : toPemFormat(paramString)
        .getBytes()));
    }
    catch (Exception localException)
    {
      Debug.printTrace(localException);
    }

    throw new SecureSANException("Failed to load certificate.");
  }

  // Checks that the certificate is signed by the embedded root CA key.
  private boolean verifySignature(Certificate paramCertificate)
    throws SecureSANException
  {
    Certificate localCertificate = parseCertificate(ROOT_CERTIFICATE);
    PublicKey localPublicKey = localCertificate.getPublicKey();
    try
    {
      paramCertificate.verify(localPublicKey);
      return true;
    }
    catch (Exception localException)
    {
      Debug.printTrace(localException);
    }

    return false;
  }

  private PublicKey wrapPublicKey(X509Certificate paramX509Certificate)
  {
    return new RsaPublicKeyImpl(
      paramX509Certificate.getPublicKey().getEncoded());
  }

  public String describe(Certificate paramCertificate)
  {
    X509Certificate localX509Certificate = (X509Certificate)paramCertificate;
    StringBuffer localStringBuffer = new StringBuffer();

    localStringBuffer.append("---Certificate---");
    localStringBuffer.append("\ntype = " + localX509Certificate.getType());
    localStringBuffer.append("\nversion = " + localX509Certificate.getVersion());
    localStringBuffer.append("\nsubject = " + 
      localX509Certificate.getSubjectDN().getName());

    localStringBuffer
      .append("\nvalid from = " + localX509Certificate.getNotBefore());
    localStringBuffer.append("\nvalid to = " + localX509Certificate.getNotAfter());

    localStringBuffer.append("\nserial number = " + 
      localX509Certificate.getSerialNumber().toString(16));

    localStringBuffer.append("\nissuer = " + 
      localX509Certificate.getIssuerDN().getName());

    localStringBuffer.append("\nsigning algorithm = " + 
      localX509Certificate.getSigAlgName());

    localStringBuffer.append("\npublic key algorithm = " + 
      localX509Certificate.getPublicKey().getAlgorithm());

    localStringBuffer.append("\n---Extensions---\n");
    Set localSet = localX509Certificate.getCriticalExtensionOIDs();

    Iterator localIterator;
    String str;
    if ((localSet != null) && (!localSet.isEmpty()))
    {
      localIterator = localSet.iterator();
      while (localIterator.hasNext()) {
        str = localIterator.next().toString();
        localStringBuffer.append(str + " *critical*\n");
      }

    }

    localSet = localX509Certificate.getNonCriticalExtensionOIDs();

    if ((localSet != null) && (!localSet.isEmpty()))
    {
      localIterator = localSet.iterator();
      while (localIterator.hasNext()) {
        str = localIterator.next().toString();
        localStringBuffer.append(str + "\n");
      }
    }
    localStringBuffer.append("---\n");

    return localStringBuffer.toString();
  }
}
