/*
 * Exception for a missing license that may carry a source object; SecureRequest.ssend casts that
 * source back to a Response and returns it.
 */
package com.obroren.web.secsan;

/**
 * This class captures SecureSAN related exceptions. 
 */
public class NoLicenseException extends SecureSANException {

    private Object source;

    public NoLicenseException(String msg) {
	super(msg);
    }

    public NoLicenseException(String msg, Object source) {
	super(msg);
	this.source = source;
    }

    public Object getSource() {
	return this.source;
    }
}
