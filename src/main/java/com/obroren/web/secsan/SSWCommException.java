/*
 * Wraps a failed Response as a SecureSAN exception whose exception and message both come from that
 * response; SecureRequest.ssend returns the wrapped response.
 */
package com.obroren.web.secsan;

import com.obroren.web.net.Response;

public class SSWCommException extends SecureSANException {
    private Response r;
    public SSWCommException(Response r) {
	super("Response is not OK");
	this.r = r;
    }

    public Response getResponse() {
	return r;
    }

    public Exception getException() {
	return r.getException();
    }

    public String getMessage() {
	return getException().getMessage();
    }
}
