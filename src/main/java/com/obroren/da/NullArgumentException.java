package com.obroren.da;

/**
 * Thrown when an argument that must not be null is null.
 */
public class NullArgumentException extends RuntimeException {

	public NullArgumentException() {
		super();
	}
}
