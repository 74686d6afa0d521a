/*
 * Stand-in for security.rsa.jce.provider.impl.RsaPublicKeyImpl of an outside
 * RSA provider that is not served: an RSA public key made from its X.509
 * encoding by the JDK's KeyFactory.
 */
package security.rsa.jce.provider.impl;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RsaPublicKeyImpl implements RSAPublicKey {

    private final RSAPublicKey key;

    public RsaPublicKeyImpl(byte[] encoded) {
        try {
            key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public BigInteger getModulus() {
        return key.getModulus();
    }

    public BigInteger getPublicExponent() {
        return key.getPublicExponent();
    }

    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    public String getFormat() {
        return key.getFormat();
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }
}
