/*
 * Stand-in for security.rsa.jce.provider.impl.RsaCipherSpi of an outside RSA
 * provider that is not served. RsaCipher only hands it to BaseCipher, which
 * does the work with the JDK's RSA cipher; no member of it is called.
 */
package security.rsa.jce.provider.impl;

public class RsaCipherSpi {
}
