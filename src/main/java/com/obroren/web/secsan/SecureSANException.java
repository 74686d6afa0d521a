package com.obroren.web.secsan;

/**
 * Secure SAN exception. The detail message should be readable
 * for users. e.g., authentication error message.
 */

public
class SecureSANException extends Exception
{
	public SecureSANException (String msg) {
		super (msg);
	}
	
	/**
	 * The detail message becomes the cause's toString rather than user-readable text.
	 */
	public SecureSANException (Exception e) {
		super (e);
	}
}
