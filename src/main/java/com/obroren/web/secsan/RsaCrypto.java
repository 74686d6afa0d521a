package com.obroren.web.secsan;

import crypto.cipher.BaseCipher;

import java.security.Key;

public class RsaCrypto
{
  private static BaseCipher cachedCipher = null;

  private static BaseCipher getCipher()
    throws Exception
  {
    if (cachedCipher == null) {
      cachedCipher = new RsaCipher();
    }

    return cachedCipher;
  }

  public static synchronized final byte[] encrypt(byte[] paramArrayOfByte, Key paramKey)
    throws SecureSANException
  {
    try
    {
      BaseCipher cipher = getCipher();
      cipher.init(1, paramKey);
      return cipher.process(paramArrayOfByte);
    }
    catch (Exception localException)
    {
      Debug.printTrace(localException);
      throw new SecureSANException(localException.getMessage());
    }
  }

  public static synchronized final byte[] decrypt(byte[] paramArrayOfByte, Key paramKey)
    throws SecureSANException
  {
    try
    {
      BaseCipher cipher = getCipher();
      cipher.init(2, paramKey);
      return cipher.process(paramArrayOfByte);
    }
    catch (Exception localException)
    {
      Debug.printTrace(localException);
      throw new SecureSANException(localException.getMessage());
    }
  }
}
