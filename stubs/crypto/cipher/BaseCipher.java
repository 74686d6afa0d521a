/*
 * Stand-in for crypto.cipher.BaseCipher of an outside crypto library that is
 * not served. Only the members that RsaCipher and RsaCrypto call; the work is
 * handed on to the JDK's javax.crypto.Cipher, "<algorithm>/ECB/PKCS1Padding".
 */
package crypto.cipher;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;

public class BaseCipher {

    private final String transformation;
    private Cipher cipher;

    public BaseCipher(Object spi, Provider provider, String algorithm) {
        this.transformation = algorithm + "/ECB/PKCS1Padding";
    }

    /** @param mode 1 to encrypt, 2 to decrypt (Cipher.ENCRYPT_MODE, DECRYPT_MODE) */
    public void init(int mode, Key key) throws Exception {
        cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
    }

    public byte[] process(byte[] data) throws Exception {
        return cipher.doFinal(data);
    }
}
