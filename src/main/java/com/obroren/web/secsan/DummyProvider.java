/*
 * Placeholder JCA provider named Dummy that registers no algorithms.
 */
package com.obroren.web.secsan;

import java.security.Provider;

class DummyProvider extends Provider
{
  public DummyProvider()
  {
    super("Dummy", 1.1, "Dummy Provider");
  }
}
