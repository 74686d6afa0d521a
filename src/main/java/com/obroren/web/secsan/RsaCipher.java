/*
 * Binds RsaCipherSpi and a DummyProvider under the algorithm name RSA for RsaCrypto.
 */
package com.obroren.web.secsan;

import crypto.cipher.BaseCipher;
import security.rsa.jce.provider.impl.RsaCipherSpi;

class RsaCipher extends BaseCipher
{
  private static final String ALGORITHM = "RSA";

  public RsaCipher()
  {
    super(new RsaCipherSpi(), new DummyProvider(), ALGORITHM);
  }
}
