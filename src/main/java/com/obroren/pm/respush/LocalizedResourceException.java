/*
 * Checked exception whose getMessage returns the message given to its constructor.
 */
package com.obroren.pm.respush;

public class LocalizedResourceException extends Exception {
	private String message=null;
	
	public LocalizedResourceException(String errorMessage) {
		message = errorMessage; 
	}
	
	public String getMessage() {
		return message; 
	}
}
