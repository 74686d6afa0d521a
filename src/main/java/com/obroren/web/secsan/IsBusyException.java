/*
 * A SecureSANException subtype carrying only a message, so handlers can catch it separately.
 */
package com.obroren.web.secsan;

public class IsBusyException extends SecureSANException {

	public IsBusyException(String s) {
		super(s);
	}

}
