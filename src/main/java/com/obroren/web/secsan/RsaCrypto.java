/*
 * Static RSA encrypt and decrypt helpers that share one lazily created RsaCipher. Each call
 * re-initialises the cipher with its mode and key, processes the whole array in one step, and
 * rewraps any failure as SecureSANException carrying the original message.
 */
package com.obroren.web.secsan;

import crypto.cipher.BaseCipher;

import java.security.Key;

import javax.crypto.Cipher;

public class RsaCrypto
{
  /**
   * Guarded by the class lock, because getCipher runs only inside the synchronized encrypt and
   * decrypt.
   */
  private static BaseCipher cachedCipher = null;

  private static BaseCipher getCipher()
    throws Exception
  {
    if (cachedCipher == null) {
      cachedCipher = new RsaCipher();
    }

    return cachedCipher;
  }

  public static synchronized final byte[] encrypt(byte[] data, Key key)
    throws SecureSANException
  {
    try
    {
      BaseCipher cipher = getCipher();
      cipher.init(Cipher.ENCRYPT_MODE, key);
      return cipher.process(data);
    }
    catch (Exception e)
    {
      Debug.printTrace(e);
      throw new SecureSANException(e.getMessage());
    }
  }

  public static synchronized final byte[] decrypt(byte[] data, Key key)
    throws SecureSANException
  {
    try
    {
      BaseCipher cipher = getCipher();
      cipher.init(Cipher.DECRYPT_MODE, key);
      return cipher.process(data);
    }
    catch (Exception e)
    {
      Debug.printTrace(e);
      throw new SecureSANException(e.getMessage());
    }
  }
}
